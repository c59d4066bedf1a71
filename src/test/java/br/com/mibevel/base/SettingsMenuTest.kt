/*
 * Opens the settings section of the store's menu through redirect 17 against a StoreServer started
 * for each test. openSettings loads the store, then saves the given client or logs out when it is
 * null, so the same section can be checked logged out and logged in. rows reads the section's
 * texts in order. The second test also taps the version row to reach the modules list and fires
 * its crash action from the toolbar.
 */
package br.com.mibevel.base

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.redirect.utils.RedirectHelper
import br.com.mibevel.store.StoreDevice
import br.com.mibevel.utils.base.ClientUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.StoreServer

/** The settings section (redirect 17) of the store's menu, and the developers' modules list behind its version row. */
@RunWith(RobolectricTestRunner::class)
class SettingsMenuTest {

    private val server = StoreServer.start(0)

    @After
    fun stop() = server.stop()

    private fun openSettings(client: ClientData?): CustomMenuSectionActivity {
        StoreDevice.prepare(server)
        StoreDevice.loadStore(server)
        // A null client means logged out, and that changes which rows the section lists.
        if (client != null) ClientUtils.save(client) else ClientUtils.logout()
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        RedirectHelper.openRedirect(from, Redirect(17))
        return StoreDevice.follow(from, CustomMenuSectionActivity::class.java)!!
    }

    /**
     * The texts of the section's content group, in screen order, one per row.
     */
    private fun rows(screen: Activity) = StoreDevice.texts(screen.findViewById<ViewGroup>(R.id.vg_custom_menu_content))

    @Test
    fun theSettingsSectionListsItsItemsAndShowsTheVersion() {
        val screen = openSettings(null)

        assertEquals("Configurações", screen.title)
        // "Sair" (logout, type 25) is only for a logged client.
        assertEquals(listOf("Notificações", "Avaliar o app"), rows(screen))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.vg_app_version_holder).visibility)
        assertTrue(screen.findViewById<TextView>(R.id.tv_app_version).text.startsWith("Versão"))
    }

    @Test
    fun aDeveloperOpensTheModulesListWhoseCrashActionCrashes() {
        val screen = openSettings(ClientData().apply { email = "ana@devteam.example"; token = "t" })
        assertEquals(listOf("Notificações", "Avaliar o app", "Sair"), rows(screen))
        // Four taps on the version holder, as this client, start ModulesListActivity.
        repeat(4) { screen.findViewById<View>(R.id.vg_app_version_holder).performClick() }

        val modules = StoreDevice.follow(screen, ModulesListActivity::class.java)!!
        val list = modules.findViewById<RecyclerView>(R.id.rv_modules_list)
        // Laid out 20000 tall so that every module row exists as a child before the search.
        list.measure(0, 0)
        list.layout(0, 0, 600, 20000)
        // The search starts at child 1, so the list's first child is never matched; first throws
        // if no row has that name.
        val row = (1 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_m_sw_name).text == "ALBUM_LOOK_BOOK" }
        assertTrue(row.findViewById<Switch>(R.id.sw_m_sw_enabled).isChecked)

        val menu = modules.toolbar!!.menu as MenuBuilder
        // The first toolbar item is fired directly through MenuBuilder, which shows a confirmation
        // dialog.
        menu.performItemAction(menu.getItem(0), 0)
        val confirm = ShadowDialog.getLatestDialog()
        // Confirming throws on the test thread, and the message identifies the crash action.
        val crash = assertThrows(Exception::class.java) { confirm.findViewById<View>(R.id.positiveButton).performClick() }
        assertEquals("Menu Crash Triggered", crash.message)
    }
}
