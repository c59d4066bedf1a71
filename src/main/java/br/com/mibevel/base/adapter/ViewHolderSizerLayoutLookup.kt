/*
 * Returns the sizer_layout RecyclerView nested in the wrapped view, found by a new findViewById on
 * every call.
 */
package br.com.mibevel.base.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R

internal class ViewHolderSizerLayoutLookup(private val view: View) : () -> RecyclerView {
    override fun invoke(): RecyclerView = view.findViewById(R.id.sizer_layout)
}
