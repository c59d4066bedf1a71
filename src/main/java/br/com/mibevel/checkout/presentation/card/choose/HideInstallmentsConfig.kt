/*
 * Callable object that reads the store flag for hiding installments in checkout; each call reads
 * StoreConfig again instead of caching the value.
 */
package br.com.mibevel.checkout.presentation.card.choose

import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig

internal object HideInstallmentsConfig : () -> Boolean {
    override fun invoke(): Boolean
            = StoreConfig.getBoolean(ConfigurationEnum.shouldHideInstallmentsInCheckout)
}
