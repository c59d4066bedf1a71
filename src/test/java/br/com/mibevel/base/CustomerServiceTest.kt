/*
 * Opens customer service through RedirectHelper with a redirect of type 15, fired from a bare
 * Activity. The test then checks the contact texts in their order and the screen title, and that
 * tapping a phone contact's row starts the dialer with its number. prepare and then loadStore set
 * the device and the store data up from the server before the redirect runs.
 */
package br.com.mibevel.base

import android.app.Activity
import android.content.Intent
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.redirect.utils.RedirectHelper
import br.com.mibevel.store.StoreDevice
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StoreServer

/** Customer service, opened by the drawer's "Atendimento" item (redirect type 15), with the store's contacts. */
@RunWith(RobolectricTestRunner::class)
class CustomerServiceTest {

    private val server = StoreServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun phoneContactsComeFirstThenTheOtherChannels() {
        StoreDevice.prepare(server)
        StoreDevice.loadStore(server)
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Only Type is present in the JSON, so Gson leaves every other Redirect field at its
        // default value.
        RedirectHelper.openRedirect(from, Gson().fromJson("{\"Type\": 15}", Redirect::class.java))
        val screen = StoreDevice.follow(from, CustomerService::class.java)!!

        val container = screen.findViewById<android.view.View>(R.id.customerServiceContactsContainer)
        // texts lists the container's texts in view order: the phone group with its headings comes
        // first, then "Outros canais" with the e-mail and WhatsApp entries.
        assertEquals(listOf("Central de atendimento", "SAC", "0800 555 0101", "Seg. a sex., das 8h às 20h",
            "Outros canais", "E-mail", "atendimento@mibevel.example", "Respondemos em até um dia útil",
            "WhatsApp", "+55 11 95555-0102"), StoreDevice.texts(container))
        assertEquals("Atendimento", screen.title)

        // A phone contact's row fills in the dialer with its number.
        val sac = (container as android.view.ViewGroup).getChildAt(0).let { it as android.view.ViewGroup }.getChildAt(2)
        sac.performClick()
        val dial = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The number goes into the tel: URI unchanged, spaces included, and ACTION_DIAL only fills
        // in the dialer without placing a call.
        assertEquals("tel:0800 555 0101", dial.dataString)
    }
}
