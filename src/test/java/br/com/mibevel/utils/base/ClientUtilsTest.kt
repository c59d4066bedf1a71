/*
 * Checks the client session round trip. After save, isLogged is true and get returns the saved
 * data. After logout both are cleared, and the login and logout observables have each fired once,
 * in that order.
 */
package br.com.mibevel.utils.base

import br.com.mibevel.provider.model.ClientData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.AndroidKeyStoreStandIn

@RunWith(RobolectricTestRunner::class)
class ClientUtilsTest {

    @Test
    fun savedClientIsLoggedInUntilLogoutAndListenersHearBoth() {
        AndroidKeyStoreStandIn.install()
        // Both subscribers record into one list, so the final assertion checks both the count and
        // the order of the events.
        val heard = mutableListOf<String>()
        ClientUtils.loginObservable.subscribe { heard += "in:" + it.email }
        ClientUtils.logoutObservable.subscribe { heard += "out" }
        assertFalse(ClientUtils.isLogged())

        ClientUtils.save(ClientData().apply { email = "ana@example.com" })
        assertTrue(ClientUtils.isLogged())
        assertEquals("ana@example.com", ClientUtils.get()!!.email)

        ClientUtils.logout()
        assertFalse(ClientUtils.isLogged())
        assertNull(ClientUtils.get())
        assertEquals(listOf("in:ana@example.com", "out"), heard)
    }
}
