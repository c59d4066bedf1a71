/*
 * Checks getCurrencyLocale. A five-character store locale such as es_AR is split into language and
 * country. A locale of another length, like es-CHL or an empty one, falls back to the store's
 * country code, giving es with the country's two-letter form: CHL becomes CL and ECU becomes EC.
 */
package br.com.mibevel.utils.ui.helper

import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.service.singleton.StoreConfig
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LocaleHelperTest {

    /**
     * Replaces the store config with only the country and locale set.
     */
    private fun store(country: String, locale: String) = StoreConfig.updateConfig(
        Gson().fromJson("""{"CountryCode":"$country","Locale":"$locale","Configuration":[]}""", StorePreference::class.java))

    @Test
    fun currencyLocaleReadsFiveCharacterLocalesAndOtherwiseFallsBackToTheCountry() {
        store("BRA", "es_AR")
        assertEquals(Locale("es", "AR"), LocaleHelper.getCurrencyLocale())

        store("CHL", "es-CHL")
        assertEquals(Locale("es", "CL"), LocaleHelper.getCurrencyLocale())

        store("ECU", "")
        assertEquals(Locale("es", "EC"), LocaleHelper.getCurrencyLocale())
    }
}
