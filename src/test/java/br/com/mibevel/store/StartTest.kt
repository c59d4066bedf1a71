package br.com.mibevel.store

import android.view.View
import br.com.mibevel.base.HomeActivity
import br.com.mibevel.base.InitializedScreen
import br.com.mibevel.utils.ui.widget.MibevelPlaceHolder
import br.com.mibevel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import stubs.StoreServer

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private lateinit var server: StoreServer

    @Before
    fun setUp() {
        server = StoreServer.start(0)
        StoreDevice.prepare(server)
        // The start downloads once per process; each test is a fresh launch.
        ReflectionHelpers.setStaticField(InitializedScreen::class.java, "initialized", false)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theStartDownloadsTheStoreAndOpensHome() {
        val start = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(StoreDevice.idleUntil { start.isFinishing })
        // The session is posted as the start routes on, so it may reach the server a moment later.
        StoreDevice.idleUntil { server.requests().any { it.path() == "/sessions" } }

        val paths = server.requests().map { it.method() + " " + it.path() }
        assertTrue(paths.containsAll(listOf("GET /storepreference", "GET /storepreference/theme", "GET /fonts/app-font.ttf", "POST /sessions")))

        val home = StoreDevice.follow(start, HomeActivity::class.java)!!
        // The search box's text comes from the store configuration, the shelf from the home data.
        assertTrue(StoreDevice.idleUntil { StoreDevice.texts(home.window.decorView).contains("Ofertas da semana") })
        assertTrue(StoreDevice.texts(home.window.decorView).any { it.equals("Buscar bebidas", ignoreCase = true) })
        // The best-sellers list prices each product per litre too (R$ 3,49 for a 0,35 L can).
        assertTrue(StoreDevice.idleUntil { StoreDevice.texts(home.window.decorView).any { it.endsWith("9,97 / L") } })
    }

    @Test
    fun withTheServerDownTheStartOffersRetryAndThenGoesOn() {
        val port = server.url().substringAfterLast(':').toInt()
        server.stop()
        val start = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val errorShown = StoreDevice.idleUntil {
            listOf(R.id.activity_initialized_place_holder_primary, R.id.activity_initialized_place_holder_secondary)
                .any { start.findViewById<View>(it).visibility == View.VISIBLE }
        }
        assertTrue(errorShown)

        server = StoreServer.start(port)
        val holder = listOf(R.id.activity_initialized_place_holder_primary, R.id.activity_initialized_place_holder_secondary)
            .map { start.findViewById<MibevelPlaceHolder>(it) }.first { it.visibility == View.VISIBLE }
        holder.findViewById<View>(R.id.holder_button).performClick()
        assertTrue(StoreDevice.idleUntil { start.isFinishing })
        assertEquals(HomeActivity::class.java.name, shadowOf(start).peekNextStartedActivity().component!!.className)
    }
}
