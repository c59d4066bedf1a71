/*
 * Drives the app's navigation drawer under Robolectric against a local StoreServer.
 * loadStoreConfig fetches the store preference and theme through the app's own Service and puts
 * them into the StoreConfig and StoreTheme singletons. openDrawer calls it before building
 * DrawerScreen, then lays out the menu list and returns its rows keyed by title, which the tests
 * click. RecordingModules counts how often each module is opened, and the @After hook clears it
 * and stops the server.
 */
package br.com.mibevel.base

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.JsonResponseCallback
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.service.Service
import br.com.mibevel.service.ServiceCallback
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.store.StoreDevice
import modules.RecordingModules
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.StoreServer

@RunWith(RobolectricTestRunner::class)
class NavigationMenuActivityTest {

    /** The drawer base with the least a screen adds: it claims the home redirect (type 9). */
    class DrawerScreen : NavigationMenuActivity() {
        /**
         * Only a redirect of type 9 opens this screen; every other type yields false.
         */
        override fun isOpenByThatRedirect(redirect: Redirect) = redirect.type == 9
    }

    /**
     * JUnit builds a new instance for each test method, so each test gets its own server, stopped
     * in stop.
     */
    private val server = StoreServer.start(0)
    /**
     * installAll returns the recorders keyed by ModuleName, which a test reads with getValue to
     * count opens.
     */
    private val modules = RecordingModules.installAll()

    @After
    fun stop() {
        RecordingModules.clear()
        server.stop()
    }

    /**
     * Sends a GET to MibevelServiceConfig.url plus path, then idles the device until the callback
     * has stored a value. An error fails the test with its message, and no reply fails the
     * assertTrue. Only a non-null value counts as delivered, so a body that parses to null looks
     * the same as a timeout.
     */
    private fun <T> fetch(path: String, type: Class<T>): T {
        var result: T? = null
        Service.get("${MibevelServiceConfig.url}$path", ServiceCallback.create(object : JsonResponseCallback<T>(type) {
            override fun onSuccess(value: T) { result = value }
            override fun onError(error: MibevelError) = throw AssertionError(error.message)
        }))
        assertTrue(StoreDevice.idleUntil { result != null })
        return result!!
    }

    /** The store's configuration and theme, as the start screen downloads them. */
    private fun loadStoreConfig() {
        StoreDevice.prepare(server)
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // A fixed ANDROID_ID, so any code that reads the device id gets a known value.
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "device-1")
        StoreConfig.updateConfig(fetch("/storepreference", StorePreference::class.java))
        StoreTheme.getInstance().mibevelTheme = fetch("/storepreference/theme", MibevelTheme::class.java)
    }

    /** The drawer's rows, laid out, by their titles. */
    private fun openDrawer(): Map<String, View> {
        loadStoreConfig()
        val controller = Robolectric.buildActivity(DrawerScreen::class.java)
        controller.get().setTheme(R.style.AppTheme_NoActionBar)
        // setup runs the activity through create, start and resume before the list is looked up.
        val list = controller.setup().get().findViewById<RecyclerView>(R.id.navigation_list)
        // A RecyclerView creates child views only for the rows it has laid out. Measuring and
        // laying it out at 600 by 2000 gives room for all eleven rows. A shorter height would
        // leave the later titles out of the map.
        list.measure(0, 0)
        list.layout(0, 0, 600, 2000)
        // associateBy keeps the last view for a repeated key, so two rows with the same title
        // would become one entry.
        return (0 until list.childCount).associateBy({
            list.getChildAt(it).findViewById<TextView>(R.id.navigation_menu_item_title).text.toString()
        }, { list.getChildAt(it) })
    }

    @Test
    fun drawerListsTheConfiguredMenuAndOpensAnItem() {
        val rows = openDrawer()
        val names = rows.keys.toList()
        // The first section's items in their order, then one entry for the settings section.
        assertEquals(listOf("Início", "Categorias", "Ofertas", "Carrinho", "Meus pedidos", "Favoritos",
            "Listas de compras", "Nossas lojas", "Atendimento", "Relatar um problema", "Configurações"), names)

        // Clicking the row must open the category tree module exactly once.
        rows.getValue("Categorias").performClick()
        assertEquals(1, modules.getValue(ModuleName.CATEGORY_TREE).opened)
    }

    @Test
    fun aBugReportSentFromTheDrawerReachesTheStoreAndIsThanked() {
        RecordingModules.clear()
        openDrawer().getValue("Relatar um problema").performClick()

        // The newest dialog is the bug report form opened by the click.
        val form = ShadowDialog.getLatestDialog()
        form.findViewById<EditText>(R.id.report_bug_email).setText("ana@example.com")
        form.findViewById<EditText>(R.id.report_bug_text).setText("O carrinho não abre")
        form.findViewById<View>(R.id.positiveButton).performClick()

        val thanks = form.context.getString(R.string.thanks_bug_report)
        // Idles the device until the newest dialog's message shows the thanks string. It fails if
        // that never happens.
        assertTrue(StoreDevice.idleUntil { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.modalMessage).text == thanks })
        // single fails if no report, or more than one, reached the server.
        val report = server.bugReports().single()
        assertEquals("ana@example.com", report.get("Email").asString)
        // endsWith, because the stored message may hold more text before what was typed.
        assertTrue(report.get("Message").asString.endsWith("O carrinho não abre"))
    }
}
