package br.com.mibevel.service.singleton

import android.content.Context
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.enumeration.ShoppingListEnum
import br.com.mibevel.provider.model.ConfigurationItem
import br.com.mibevel.provider.model.ConfigurationItemBoolean
import br.com.mibevel.provider.model.ConfigurationItemInteger
import br.com.mibevel.provider.model.ConfigurationItemKey
import br.com.mibevel.provider.model.ConfigurationItemString
import br.com.mibevel.provider.model.Contact
import br.com.mibevel.provider.model.CustomMenu
import br.com.mibevel.provider.model.CustomPage
import br.com.mibevel.provider.model.DTOStorePreferenceData
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.model.SalesChannels
import br.com.mibevel.provider.model.StorePreference
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import extensions.fromJsonObject
import com.google.gson.JsonPrimitive

/**
 * The store configuration in memory: updated from the downloaded StorePreference and, until then,
 * loaded from the Cache. A key the configuration lacks reads as false, null or 0.
 */
object StoreConfig {

    private var storePreference: StorePreference? = null
    private var items: Map<ConfigurationEnum, ConfigurationItem> = emptyMap()

    @JvmStatic
    fun getInstance(context: Context?): StoreConfig = this

    @JvmStatic
    fun updateConfig(preference: StorePreference?) {
        storePreference = preference
        items = indexed(preference?.configuration)
    }

    private fun indexed(configuration: List<ConfigurationItem>?): Map<ConfigurationEnum, ConfigurationItem> {
        val map = HashMap<ConfigurationEnum, ConfigurationItem>()
        configuration?.forEach { item -> item.keyId?.let { map[it] = item } }
        return map
    }

    private fun item(key: ConfigurationEnum): ConfigurationItem? {
        if (storePreference == null) {
            Cache().storePreference?.let { updateConfig(it) }
        }
        return items[key]
    }

    @JvmStatic
    val storePreferenceData: DTOStorePreferenceData?
        get() {
            item(ConfigurationEnum.navigationMenu)
            return storePreference?.let { DTOStorePreferenceData(it.locale, it.countryCode) }
        }

    @JvmStatic
    fun getObjectAny(key: ConfigurationEnum): Any? = item(key)?.value

    @JvmStatic
    fun getBoolean(key: ConfigurationEnum): Boolean = item(key)?.let { ConfigurationItemBoolean(it).value } ?: false

    @JvmStatic
    fun getString(key: ConfigurationEnum): String? = item(key)?.let { ConfigurationItemString(it).value }

    @JvmStatic
    fun getKey(key: ConfigurationEnum): String? = item(key)?.let { ConfigurationItemKey(it).value }

    @JvmStatic
    fun getInt(key: ConfigurationEnum): Int = item(key)?.let { ConfigurationItemInteger(it).value } ?: 0

    /**
     * The store's kind of shopping list (ShoppingListType, its code as the enum's serialized name,
     * e.g. "3"); None when the configuration has none or an unknown code.
     */
    @JvmStatic
    fun getConfigurationShoppingListType(): ShoppingListEnum {
        val value = item(ConfigurationEnum.ShoppingListType)?.value ?: return ShoppingListEnum.None
        val code = if (value is Number) value.toInt().toString() else value.toString()
        return Gson().fromJson(JsonPrimitive(code), ShoppingListEnum::class.java) ?: ShoppingListEnum.None
    }

    /**
     * The value as a JSON object, whether the server sent an object or a string holding one; null
     * when the key is missing or holds something else.
     */
    @JvmStatic
    fun getJson(key: ConfigurationEnum): JsonObject? {
        val value = item(key)?.value ?: return null
        return try {
            val element = if (value is String) JsonParser.parseString(value) else Gson().toJsonTree(value)
            if (element.isJsonObject) element.asJsonObject else null
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun getJsonObject(key: ConfigurationEnum): JsonObject? = getJson(key)

    /** The sales channels of the configuration under key (SalesChannelType); null when absent. */
    @JvmStatic
    fun getConfigurationSalesChannels(key: ConfigurationEnum): SalesChannels? = getJson(key)?.fromJsonObject(SalesChannels::class.java)

    /** The JSON object under key as name to text (nested values as their JSON); empty when absent. */
    @JvmStatic
    fun getJsonAsMap(key: ConfigurationEnum): Map<String, String> =
        getJson(key)?.entrySet()?.associate { (name, value) ->
            name to if (value.isJsonPrimitive) value.asString else value.toString()
        } ?: emptyMap()

    @JvmStatic
    fun getNavigationMenu(configuration: List<ConfigurationItem>?): CustomMenu? {
        val value = indexed(configuration)[ConfigurationEnum.navigationMenu]?.value ?: return null
        return try {
            val gson = Gson()
            if (value is String) gson.fromJson(value, CustomMenu::class.java)
            else gson.fromJson(gson.toJsonTree(value), CustomMenu::class.java)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun getNavigationMenu(): CustomMenu? {
        item(ConfigurationEnum.navigationMenu)
        return getNavigationMenu(storePreference?.configuration)
    }

    /** The store's contacts (customer service); null when the configuration has none. */
    @JvmStatic
    val contacts: List<Contact>?
        get() {
            item(ConfigurationEnum.navigationMenu)
            return storePreference?.contacts
        }

    /** The store's content pages; empty when the configuration has none. */
    @JvmStatic
    val customPages: List<CustomPage>
        get() {
            item(ConfigurationEnum.navigationMenu)
            return storePreference?.customPages ?: emptyList()
        }

    @JvmStatic
    fun getTheme(): MibevelTheme = StoreTheme.getInstance().mibevelTheme
}
