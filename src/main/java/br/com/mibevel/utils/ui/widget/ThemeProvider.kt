/*
 * Supplies the theme for a MibevelTextView: a mocked theme in the layout editor, otherwise the
 * store's current theme, read each time it is invoked.
 */
package br.com.mibevel.utils.ui.widget

import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.service.singleton.StoreTheme

internal class ThemeProvider(private val view: MibevelTextView) : () -> MibevelTheme {

    override fun invoke(): MibevelTheme =
            if (view.isInEditMode) {
                StoreTheme.getMockedTheme()
            } else {
                StoreTheme.getInstance().mibevelTheme
            }
}
