/*
 * Looks up the progress bar inside a MutableQuantityButton, for use as the lazy initializer of its
 * loading view.
 */
package br.com.mibevel.utils.ui.widget

import android.widget.ProgressBar
import br.com.mibevel.utils.R

internal class LoadingViewProvider(private val button: MutableQuantityButton) : () -> ProgressBar {

    override fun invoke(): ProgressBar =
            button.findViewById(R.id.mffqLoadingProgressBar)
}
