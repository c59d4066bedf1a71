/*
 * Reads the store's boolean setting for hiding product images in orders, each time it is invoked.
 */
package br.com.mibevel.orders.presentation.list

import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig

private object HideProductImageFlag : () -> Boolean {

    override fun invoke() = StoreConfig.getBoolean(ConfigurationEnum.hideProductImageInOrders)

}
