/*
 * Reads the configureGridAdapter value from StoreConfig.getInt afresh on every call; the result
 * may be null.
 */
package br.com.mibevel.base.adapter

import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig

object ViewHolderModalVariationType : () -> Int? {
    override fun invoke(): Int? {
        return StoreConfig.getInt(ConfigurationEnum.configureGridAdapter)
    }
}
