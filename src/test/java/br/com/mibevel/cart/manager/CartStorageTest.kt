package br.com.mibevel.cart.manager

import br.com.mibevel.service.singleton.MibevelConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.AndroidKeyStoreStandIn

@RunWith(RobolectricTestRunner::class)
class CartStorageTest {

    private val day = 86_400_000L

    private val prefs get() = MibevelConfig.getInstance().getSharedPreferences(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
    }

    @Test
    fun cartsOlderThanFifteenDaysAreRemovedAndYoungerOnesKept() {
        val now = System.currentTimeMillis()
        prefs.edit()
            .putStringSet("PreferenceCartKeyList", mutableSetOf("old", "young"))
            .putString("MibevelCart_old", """{"Id":"c-old"}""").putString("MibevelCart_oldId", "c-old")
            .putLong("MibevelCart_oldTTL", now - 16 * day)
            .putString("MibevelCart_young", """{"Id":"c-young"}""").putString("MibevelCart_youngId", "c-young")
            .putLong("MibevelCart_youngTTL", now - 14 * day)
            .commit()

        assertFalse(CartStorage.removeExpiredCarts())

        assertNull(prefs.getString("MibevelCart_old", null))
        assertNull(prefs.getString("MibevelCart_oldId", null))
        assertEquals("c-young", prefs.getString("MibevelCart_youngId", null))
        assertEquals(setOf("young"), prefs.getStringSet("PreferenceCartKeyList", null))

        prefs.edit().putLong("MibevelCart_youngTTL", now - 15 * day - 1000).commit()
        assertTrue(CartStorage.removeExpiredCarts())
        assertTrue(prefs.getStringSet("PreferenceCartKeyList", null).isNullOrEmpty())
    }
}
