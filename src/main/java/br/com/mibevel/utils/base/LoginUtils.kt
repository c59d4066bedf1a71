/*
 * Reads two store configuration values: whether login is required, and the text shown to justify
 * it, which may be null.
 */
package br.com.mibevel.utils.base

import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig

object LoginUtils {
    fun requiredLogin() : Boolean {
        return StoreConfig.getBoolean(ConfigurationEnum.requiredLogin)
    }

    fun requiredLoginTextExplication() : String? {
        return StoreConfig.getString(ConfigurationEnum.requiredLoginTextJustification)
    }
}
