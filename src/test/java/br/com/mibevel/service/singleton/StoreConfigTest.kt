/*
 * Loads configurations into the process-wide StoreConfig through updateConfig and reads them back
 * with the typed getters. A missing key gives false, and a key of another type gives null from
 * getJson. A Json value can come either as an object or as a string that holds JSON, and an
 * unknown KeyId is accepted without error. The second test writes and reads MibevelConfig's shared
 * preferences after installing AndroidKeyStoreStandIn.
 */
package br.com.mibevel.service.singleton

import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.StorePreference
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.AndroidKeyStoreStandIn

@RunWith(RobolectricTestRunner::class)
class StoreConfigTest {

    /**
     * Wraps the Configuration array in a minimal StorePreference with country code and locale; the
     * last assertion reads the country code back.
     */
    private fun preference(configuration: String): StorePreference =
        Gson().fromJson("""{"CountryCode":"BRA","Locale":"pt_BR","Configuration":$configuration}""", StorePreference::class.java)

    @Test
    fun readsTypedValuesAndTheMenuFromTheConfiguration() {
        StoreConfig.updateConfig(preference("""[
            {"KeyId":"hasFavorite","DataType":"Boolean","Value":true},
            {"KeyId":"configureGridAdapter","DataType":"Integer","Value":2},
            {"KeyId":"cashback","DataType":"Json","Value":"{\"provider\":\"x\"}"},
            {"KeyId":"navigationMenu","DataType":"Json","Value":{"Sections":[{"Title":"Loja","Items":[]}]}},
            {"KeyId":"notAKeyOfThisApp","DataType":"Boolean","Value":true}]"""))

        assertTrue(StoreConfig.getBoolean(ConfigurationEnum.hasFavorite))
        assertFalse(StoreConfig.getBoolean(ConfigurationEnum.requiredLogin))
        assertEquals(2, StoreConfig.getInt(ConfigurationEnum.configureGridAdapter))
        assertEquals("x", StoreConfig.getJson(ConfigurationEnum.cashback)!!.get("provider").asString)
        assertNull(StoreConfig.getJson(ConfigurationEnum.hasFavorite))
        assertEquals("Loja", StoreConfig.getNavigationMenu()!!.sections[0].title)
        assertEquals("BRA", StoreConfig.storePreferenceData!!.countryCode)
    }

    @Test
    fun encryptedPreferencesKeepTheSessionKey() {
        AndroidKeyStoreStandIn.install()
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // commit, unlike apply, writes before it returns, so the read through a second
        // getSharedPreferences call must return k1.
        MibevelConfig.getInstance().getSharedPreferences(context).edit().putString("SessionKey", "k1").commit()
        assertEquals("k1", MibevelConfig.getInstance().getSharedPreferences(context).getString("SessionKey", ""))
    }
}
