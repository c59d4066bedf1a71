/*
 * Opens the in-app browser through a type 53 redirect parsed from JSON and follows it to the
 * started InAppBrowserActivity. It checks the WebView's last loaded URL through its shadow. It
 * then passes an app: link to the WebView client by hand, using a WebResourceRequest built on the
 * spot, and checks the resulting intent. Finally it builds the options menu into a RoboMenu and
 * clicks its first item. Both prepare and loadStore run against the server before the redirect.
 */
package br.com.mibevel.browser

import android.app.Activity
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import br.com.mibevel.base.CustomPageActivity
import br.com.mibevel.browser.presentation.browser.InAppBrowserActivity
import br.com.mibevel.browser.presentation.browser.R
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.redirect.utils.RedirectHelper
import br.com.mibevel.store.StoreDevice
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem
import stubs.StoreServer

/** The in-app browser (redirect type 53) loads the page it names; an `app:` link in it routes as a deep link. */
@RunWith(RobolectricTestRunner::class)
class InAppBrowserActivityTest {

    private val server = StoreServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun opensThePageAndRoutesItsAppLink() {
        StoreDevice.prepare(server)
        StoreDevice.loadStore(server)
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        RedirectHelper.openRedirect(from, Gson().fromJson("{\"Type\": 53, \"ContentUrl\": \"https://example.org/help\"}", Redirect::class.java))
        val browser = StoreDevice.follow(from, InAppBrowserActivity::class.java)!!
        // Runs pending main-looper work, so the page load has been issued before the WebView is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val web = browser.findViewById<WebView>(R.id.in_app_browser_web_view)
        assertEquals("https://example.org/help", shadowOf(web).lastLoadedUrl)

        val link = Uri.parse("app://page/7")
        // Returning true tells the WebView that the client handled the link, so the WebView does
        // not load it. The unchanged lastLoadedUrl below confirms the page stayed.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = link
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }))
        val page = shadowOf(browser).nextStartedActivity
        assertEquals(CustomPageActivity::class.java.name, page.component!!.className)
        // The number 7 from the link's path arrives as the CUSTOM_ID extra.
        assertEquals(7, page.getIntExtra("CUSTOM_ID", 0))
        assertEquals("https://example.org/help", shadowOf(web).lastLoadedUrl)

        // The toolbar's close item ("Fechar") closes the browser; it opens no share chooser.
        val menu = RoboMenu(browser)
        // Builds the activity's options menu into the RoboMenu so its first item can be clicked
        // directly.
        browser.onCreateOptionsMenu(menu)
        (menu.getItem(0) as RoboMenuItem).click()
        assertTrue(browser.isFinishing)
        assertEquals(null, shadowOf(browser).nextStartedActivity)
    }
}
