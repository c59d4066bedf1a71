/*
 * A stateless singleton that returns the theme held by the StoreTheme instance, fetched again on
 * every invoke.
 */
package br.com.mibevel.base.adapter

import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.service.singleton.StoreTheme

internal object ViewHolderThemeLookup : () -> MibevelTheme {
    override fun invoke(): MibevelTheme = StoreTheme.getInstance().mibevelTheme
}
