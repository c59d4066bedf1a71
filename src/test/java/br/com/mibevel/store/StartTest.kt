/*
 * Runs the app's start against StoreServer and follows the screens it opens, as a person would.
 * setUp gives each test a fresh server, device and start; tearDown cancels pending requests, stops
 * the server and clears StoreConfig. The first two tests let MainActivity download the store
 * itself. The others use restartWith, which sets the configuration directly, adds one item and
 * skips the download, so the launch routes at once on that item. Routing is checked through the
 * next intent each activity started, which StoreDevice.follow builds into the next screen.
 */
package br.com.mibevel.store

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import br.com.mibevel.base.HomeActivity
import br.com.mibevel.base.InitializedScreen
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.splash.permission.presentation.PermissionActivity
import br.com.mibevel.splash.permission.presentation.dialog.PolicyDialogFragment
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import br.com.mibevel.utils.ui.widget.MibevelPlaceHolder
import br.com.mibevel.R
import org.junit.After
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import stubs.StoreServer
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Reassigned in withTheServerDownTheStartOffersRetryAndThenGoesOn, so tearDown stops whichever
     * server is live.
     */
    private lateinit var server: StoreServer

    @Before
    fun setUp() {
        // Port 0 lets the server take a free port, and prepare then points
        // MibevelServiceConfig.url at it.
        server = StoreServer.start(0)
        StoreDevice.prepare(server)
        // The start downloads once per process; each test is a fresh launch.
        ReflectionHelpers.setStaticField(InitializedScreen::class.java, "initialized", false)
    }

    @After
    fun tearDown() {
        // A start's session call may still be under way; cancelled, its answer is not delivered into the next test.
        MibevelApplication.getInstance().getRequestQueue().cancelAll { true }
        server.stop()
        // StoreConfig is process-wide, so clearing it keeps one test's added items out of the
        // next.
        StoreConfig.updateConfig(null)
    }

    /**
     * Starts the app again in a process that already started once (InitializedScreen downloads once per
     * process), with the store's configuration as it downloaded it and [item] added.
     */
    private fun restartWith(item: String): MainActivity {
        // loadStore sets both configuration and theme; the configuration is read again and
        // replaced below, so only the theme is kept from this call.
        StoreDevice.loadStore(server)
        val preference = JsonParser.parseString(URL(server.url() + "/storepreference").readText()).asJsonObject
        preference.getAsJsonArray("Configuration").add(JsonParser.parseString(item))
        StoreConfig.updateConfig(Gson().fromJson(preference, StorePreference::class.java))
        // With the flag set to true, the start skips its download and routes on the configuration
        // set just above.
        ReflectionHelpers.setStaticField(InitializedScreen::class.java, "initialized", true)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Takes the next started intent rather than peeking, so a second call on the same activity
     * sees the intent after it, or null.
     */
    private fun startedNext(from: android.app.Activity) = shadowOf(from).nextStartedActivity?.component?.className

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
        // The server's URL ends in its port; the new server below must reuse that port because the
        // app still holds this URL.
        val port = server.url().substringAfterLast(':').toInt()
        server.stop()
        val start = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Either placeholder may show the error, so either one being visible counts.
        val errorShown = StoreDevice.idleUntil {
            listOf(R.id.activity_initialized_place_holder_primary, R.id.activity_initialized_place_holder_secondary)
                .any { start.findViewById<View>(it).visibility == View.VISIBLE }
        }
        assertTrue(errorShown)

        server = StoreServer.start(port)
        val holder = listOf(R.id.activity_initialized_place_holder_primary, R.id.activity_initialized_place_holder_secondary)
            .map { start.findViewById<MibevelPlaceHolder>(it) }.first { it.visibility == View.VISIBLE }
        // Retry on the visible placeholder; the new server now answers, so the start finishes and
        // routes to Home.
        holder.findViewById<View>(R.id.holder_button).performClick()
        assertTrue(StoreDevice.idleUntil { start.isFinishing })
        assertEquals(HomeActivity::class.java.name, shadowOf(start).peekNextStartedActivity().component!!.className)
    }

    @Test
    fun theStoresTermsOpenAtStartAcceptingThemGoesHomeAndTheNextStartSkipsThem() {
        val terms = """{"KeyId": "accessTerms", "DataType": "Json", "Value": {"TermVersion": "2.0.0", "HtmlString": "<p>Termos</p>"}}"""
        val app = RuntimeEnvironment.getApplication()
        // As on a device: starting an activity the manifest doesn't declare throws.
        shadowOf(app).checkActivities(true)
        val start = restartWith(terms)
        // With the terms item present, the start goes to PermissionActivity first; any other
        // screen makes follow return null and the !! fail.
        val permission = StoreDevice.follow(start, PermissionActivity::class.java)!!

        permission.findViewById<View>(R.id.confirm_permission).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single fails unless exactly one policy dialog is showing.
        val dialog = permission.supportFragmentManager.fragments.filterIsInstance<PolicyDialogFragment>().single()
        // The person allows the notifications the dialog asks for.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        dialog.requireView().findViewById<View>(R.id.policy_dialog_ok_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Accepting leads back through InitializedScreen, which then goes on to Home.
        val restart = StoreDevice.follow(permission, InitializedScreen::class.java)!!
        assertTrue(StoreDevice.idleUntil { restart.isFinishing })
        assertEquals(HomeActivity::class.java.name, startedNext(restart))

        // With the same terms and TermVersion, this start finishes and goes Home without showing
        // them, so the acceptance outlived the previous launch.
        val next = restartWith(terms)
        assertTrue(next.isFinishing)
        assertEquals(HomeActivity::class.java.name, startedNext(next))
    }

    @Test
    fun aRequiredVersionAboveTheAppsShowsTheUpdateScreenAndOneBelowGoesHome() {
        // The test relies on the app's own version lying between 0.9.9 and 1.0.1.
        val above = restartWith("""{"KeyId": "applicationRequiredVersion", "DataType": "Json", "Value": {"version": "1.0.1", "title": "Atualize o app", "message": "Há uma versão nova na loja."}}""")
        val holder = above.findViewById<View>(R.id.activity_initialized_place_holder_primary)
        assertEquals(View.VISIBLE, holder.visibility)
        assertTrue(StoreDevice.texts(holder).contains("Atualize o app"))
        assertFalse(above.isFinishing)

        val below = restartWith("""{"KeyId": "applicationRequiredVersion", "DataType": "Json", "Value": {"version": "0.9.9", "title": "Atualize o app", "message": "Há uma versão nova na loja."}}""")
        assertTrue(below.isFinishing)
        assertEquals(HomeActivity::class.java.name, startedNext(below))
    }

    @Test
    fun theHomesCartTotalFollowsTheCartUntilTheHomeIsDestroyed() {
        restartWith("""{"KeyId": "showTotalAndGoToCartButton", "DataType": "Boolean", "Value": true}""")
        // Kept as a controller so the Home can be destroyed below.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val total = home.get().findViewById<TextView>(R.id.totalCart)
        CartManager.updateCart(Gson().fromJson("""{"Total": 12.5, "Items": [{"Quantity": 1}]}""", Cart::class.java))
        assertEquals(CurrencyFormatter.formatCurrency(12.5f), total.text.toString())

        home.destroy()
        CartManager.updateCart(Gson().fromJson("""{"Total": 25, "Items": [{"Quantity": 2}]}""", Cart::class.java))
        // After destroy, the text still shows the first total: the Home no longer follows
        // CartManager's updates.
        assertEquals(CurrencyFormatter.formatCurrency(12.5f), total.text.toString())
        // CartManager is global, so clearing the cart keeps it from reaching other tests.
        CartManager.clearCart()
    }
}
