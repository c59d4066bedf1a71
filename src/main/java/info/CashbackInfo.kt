package info

import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig

/** The texts the checkout's cashback screen shows from the store's "cashback" configuration; "" when it has none. */
object CashbackInfo {
    private fun text(key: String): String =
        StoreConfig.getJson(ConfigurationEnum.cashback)?.get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

    /** The note above the amount field. */
    @JvmStatic
    fun infoText(): String = text("infoText")

    @JvmStatic
    fun dialogTitle(): String = text("dialogTitle")

    @JvmStatic
    fun dialogMessage(): String = text("dialogMessage")
}
