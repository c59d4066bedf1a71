package br.com.mibevel.base.widget

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import br.com.mibevel.base.HomeActivity
import br.com.mibevel.base.InitializedScreen
import br.com.mibevel.base.R
import br.com.mibevel.provider.model.BannerVideo
import br.com.mibevel.store.MainActivity
import br.com.mibevel.store.StoreDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import stubs.StoreServer

/**
 * The home's video banner is a WebView: under Robolectric it records the page it is given and
 * plays nothing, so the tests read what it loads and the scripts its client runs when the page
 * has finished (reported here as the WebView would).
 */
@RunWith(RobolectricTestRunner::class)
class MibevelBannerVideoTest {

    private val server = StoreServer.start(0)

    @After
    fun stop() = server.stop()

    private fun find(view: View): MibevelBannerVideo? = when (view) {
        is MibevelBannerVideo -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun homeVideoBannerLoadsTheStoreVideoAndLoopsItWhenThePageIsReady() {
        StoreDevice.prepare(server)
        ReflectionHelpers.setStaticField(InitializedScreen::class.java, "initialized", false)
        val start = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(StoreDevice.idleUntil { start.isFinishing })
        val home = StoreDevice.follow(start, HomeActivity::class.java)!!
        assertTrue(StoreDevice.idleUntil { find(home.window.decorView) != null })

        val player = find(home.window.decorView)!!.findViewById<WebView>(R.id.youtube_player)
        val page = server.url() + "/videos/banner-gelada.mp4"
        assertEquals(page, shadowOf(player).lastLoadedUrl)
        assertTrue(player.settings.javaScriptEnabled)

        shadowOf(player).webViewClient.onPageFinished(player, page)
        // Not a YouTube page: the video is set to start again at its end.
        val script = shadowOf(player).lastLoadedUrl
        assertTrue(script.startsWith("javascript:") && "addEventListener('ended'" in script && "video.play()" in script)
    }

    @Test
    fun youTubePageGetsItsTitleAndButtonsHidden() {
        val player = WebView(RuntimeEnvironment.getApplication())
        val client = BannerVideoWebClient(BannerVideo(2, "https://www.youtube.com/embed/abc"))

        client.onPageFinished(player, "https://www.youtube.com/embed/abc")

        val script = shadowOf(player).lastLoadedUrl
        assertTrue("ytp-chrome-top" in script && "ytp-fullscreen-button" in script && "ended" !in script)
    }
}
