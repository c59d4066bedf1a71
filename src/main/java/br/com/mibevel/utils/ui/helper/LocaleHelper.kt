/*
 * Picks locales from the store preferences held by StoreConfig. The country code sets the app
 * language and the country locale, and an optional currencyLocale string sets the currency locale.
 * A missing or unlisted country code falls back to Portuguese and Brazil.
 */
package br.com.mibevel.utils.ui.helper

import android.content.Context
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.CountryCode
import br.com.mibevel.service.singleton.StoreConfig
import java.util.Locale

object LocaleHelper {
    fun applyStoreLocale(context: Context) {
        // Acts only when the setOnlyLanguage flag is on. It then sets the JVM default locale and
        // pushes the locale into the context's own resources through updateConfiguration.
        if (StoreConfig.getBoolean(ConfigurationEnum.setOnlyLanguage)) {
            val prefs = StoreConfig.storePreferenceData

            val locale = when (prefs?.countryCode) {
                CountryCode.ARG.toString() -> Locale("es")
                CountryCode.ECU.toString() -> Locale("es")
                CountryCode.CHL.toString() -> Locale("es")
                else -> Locale("pt")
            }

            Locale.setDefault(locale)
            context.resources.configuration.apply {
                setLocale(locale)
                context.createConfigurationContext(this)
                context.resources.updateConfiguration(this, context.resources.displayMetrics)
            }
        }
    }

    fun getCountryLocale(): Locale =
        when (StoreConfig.storePreferenceData?.countryCode) {
            CountryCode.ARG.toString() -> Locale("es", "AR")
            CountryCode.ECU.toString() -> Locale("es", "EC")
            CountryCode.CHL.toString() -> Locale("es", "CL")
            else -> Locale("pt", "BR")
        }

    /** [getCountryLocale] as the address forms read it. */
    @get:JvmName("countryLocaleValue")
    val countryLocale: Locale get() = getCountryLocale()

    fun getCurrencyLocale(): Locale {
        val localeString = StoreConfig.storePreferenceData?.currencyLocale

        if (localeString != null) {
            // The string must be five characters, with the language at 0..2 and the country at
            // 3..5, so "es_CL" gives Locale("es", "CL"); other lengths and null use the country
            // locale.
            if (localeString.length != 5) return getCountryLocale()

            var locale: Locale? = null
            try {
                locale = Locale(localeString.substring(0, 2), localeString.substring(3, 5))
            } catch (e: Exception) {}

            return locale ?: getCountryLocale()
        }

        return getCountryLocale()
    }
}
