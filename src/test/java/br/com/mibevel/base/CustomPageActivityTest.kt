/*
 * Starts the app from MainActivity, waits for it to finish and hand over to HomeActivity, and then
 * looks for banner rows by walking the home window's view tree. The private collect walk runs
 * again on each idle step until at least one MibevelBannerRow appears. The test taps the image of
 * the single row and checks that the CustomPageActivity it opens shows the page's title and HTML
 * body.
 */
package br.com.mibevel.base

import android.webkit.WebView
import android.widget.ImageView
import br.com.mibevel.base.widget.MibevelBannerRow
import br.com.mibevel.store.MainActivity
import br.com.mibevel.store.StoreDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import stubs.StoreServer

/** A home banner that names a custom page (redirect type 21) opens that page of the store configuration. */
@RunWith(RobolectricTestRunner::class)
class CustomPageActivityTest {

    private val server = StoreServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun theHomeBannerOpensThePageWithItsTitleAndBody() {
        StoreDevice.prepare(server)
        // Clears InitializedScreen's static initialized flag, which lives for the whole process,
        // so that earlier tests do not change how MainActivity starts here.
        ReflectionHelpers.setStaticField(InitializedScreen::class.java, "initialized", false)
        val start = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(StoreDevice.idleUntil { start.isFinishing })
        val home = StoreDevice.follow(start, HomeActivity::class.java)!!
        val rows = ArrayList<MibevelBannerRow>()
        // collect clears rows on every pass, so the list holds only the rows found in the latest
        // walk.
        assertTrue(StoreDevice.idleUntil { collect(home.window.decorView, rows); rows.isNotEmpty() })

        // single fails when the home screen shows no banner row or more than one.
        rows.single().findViewById<ImageView>(R.id.mibevel_banner_image).performClick()
        val page = StoreDevice.follow(home, CustomPageActivity::class.java)!!

        assertEquals("Quem somos", page.title)
        val web = shadowOf(page.findViewById<WebView>(R.id.custom_page_webview))
        // lastLoadDataWithBaseURL records the HTML handed to the WebView, so the body is compared
        // as a plain string and never rendered.
        assertEquals("<h1>Quem somos</h1><p>A Mibevel atende desde 1998.</p>", web.lastLoadDataWithBaseURL.data)
    }

    private fun collect(view: android.view.View, into: MutableList<MibevelBannerRow>) {
        into.clear()
        // The walk is depth-first with an explicit stack: removeLast takes the most recently
        // pushed view, and children are pushed in index order.
        val stack = ArrayDeque(listOf(view))
        while (stack.isNotEmpty()) {
            val v = stack.removeLast()
            if (v is MibevelBannerRow) into.add(v)
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { stack.add(v.getChildAt(it)) }
        }
    }
}
