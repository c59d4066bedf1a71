package config

import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig

/** The store's cashback configuration (the "cashback" entry: provider, contentUrl). */
object CashbackConfig {
    /** The page that explains the cashback programme; null when the store names none. */
    @JvmStatic
    fun contentUrl(): String? = StoreConfig.getJson(ConfigurationEnum.cashback)?.get("contentUrl")?.asString
}
