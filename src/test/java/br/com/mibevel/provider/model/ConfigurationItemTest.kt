/*
 * Parses one store configuration with Gson into StorePreference and checks how
 * ConfigurationItemBoolean, ConfigurationItemInteger and ConfigurationItemString read each raw
 * item's value. Both tests share the four items in store, so their positions matter. A value the
 * wrapper can read comes back converted, and a value of another type gives the wrapper's default.
 * A KeyId outside ConfigurationEnum leaves keyId null.
 */
package br.com.mibevel.provider.model

import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.enumeration.ConfigurationType
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ConfigurationItemTest {

    private val store = Gson().fromJson(
        """{"Configuration":[
            {"KeyId":"hasFavorite","DataType":"Boolean","Value":true},
            {"KeyId":"minimunDiscount","DataType":"Integer","Value":15.9},
            {"KeyId":"buyButtonText","DataType":"String","Value":"Comprar"},
            {"KeyId":"notAKeyOfThisApp","DataType":"String","Value":"x"}]}""",
        StorePreference::class.java
    )

    @Test
    fun typedWrappersReadTheValuesGsonParsed() {
        val items = store.configuration
        assertEquals(ConfigurationEnum.hasFavorite, items[0].keyId)
        assertEquals(ConfigurationType.Boolean, items[0].dataType)
        assertTrue(ConfigurationItemBoolean(items[0]).value)
        // Gson reads 15.9 as a number, and the Integer wrapper yields 15, dropping the fraction
        // rather than rounding to 16.
        assertEquals(15, ConfigurationItemInteger(items[1]).value)
        assertEquals("Comprar", ConfigurationItemString(items[2]).value)
        assertNull(items[3].keyId)
    }

    @Test
    fun aValueOfTheWrongTypeFallsBackToTheWrappersDefault() {
        val items = store.configuration
        assertFalse(ConfigurationItemBoolean(items[2]).value)
        assertEquals(0, ConfigurationItemInteger(items[0]).value)
        assertEquals("", ConfigurationItemString(items[1]).value)
    }
}
