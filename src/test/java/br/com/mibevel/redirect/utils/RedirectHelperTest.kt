package br.com.mibevel.redirect.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import br.com.mibevel.base.dialog.ReportBugDialog
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.redirect.model.RedirectWithCustomString
import modules.RecordingModules
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RedirectHelperTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun restore() = RecordingModules.clear()

    @Test
    fun redirectTypesOpenTheirModules() {
        val modules = RecordingModules.installAll()
        val expected = mapOf(
            0 to ModuleName.PRODUCT, 7 to ModuleName.SEARCH_RESULT, 5 to ModuleName.CART, 6 to ModuleName.ORDER, 10 to ModuleName.PROFILE,
            46 to ModuleName.HOME, 11 to ModuleName.CATEGORY_TREE, 44 to ModuleName.ALBUM_LOOK_BOOK,
            53 to ModuleName.INTERNAL_BROWSER, 1001 to ModuleName.SPLASH_SCREEN, 1002 to ModuleName.LOGIN
        )
        for ((type, module) in expected) {
            val redirect = Redirect(type)
            assertTrue("type $type", RedirectHelper.openRedirect(activity, redirect))
            assertSame("type $type", redirect, modules.getValue(module).argument)
        }
    }

    @Test
    fun searchTypesThreeAndFourGetTheWrappedRedirect() {
        val modules = RecordingModules.installAll()
        val redirect = Redirect(4)

        RedirectHelper.openRedirect(activity, redirect)

        assertEquals(RedirectWithCustomString(redirect), modules.getValue(ModuleName.SEARCH_RESULT).argument)
    }

    @Test
    fun unmappedTypeOpensNothing() {
        val modules = RecordingModules.installAll()

        assertFalse(RedirectHelper.openRedirect(activity, Redirect(13)))
        assertFalse(RedirectHelper.canRedirect(activity, Redirect(13)))
        assertTrue(modules.values.none { it.opened > 0 })
    }

    @Test
    fun logoffWithoutTheLoginActionIsNotHandled() {
        val modules = RecordingModules.installAll()

        assertFalse(RedirectHelper.openRedirect(activity, Redirect(25)))
        assertEquals(0, modules.getValue(ModuleName.LOGIN).opened)
    }

    @Test
    fun salesChannelLogoffNeedsASalesChannel() {
        assertFalse(RedirectHelper.canRedirect(activity, Redirect(26)))
        assertFalse(RedirectHelper.openRedirect(activity, Redirect(26)))
    }

    @Test
    fun notificationSettingsNameThisApp() {
        assertTrue(RedirectHelper.openRedirect(activity, Redirect(22)))

        val started = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", started.action)
        assertEquals(activity.packageName, started.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }

    @Test
    fun storePageOpensTheMarketListing() {
        RedirectHelper.openRedirect(activity, Redirect(23))

        assertEquals(Uri.parse("market://details?id=${activity.packageName}"), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun reportBugTypeShowsTheReportDialog() {
        assertTrue(RedirectHelper.openRedirect(activity, Redirect(24)))

        assertTrue(ShadowDialog.getLatestDialog() is ReportBugDialog)
    }

    @Test
    fun externalBrowserTypeOpensItsUrl() {
        val redirect = Redirect(29).apply { contentUrl = "https://store.example/lojas" }

        assertTrue(RedirectHelper.canRedirect(activity, redirect))
        assertTrue(RedirectHelper.openRedirect(activity, redirect))

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://store.example/lojas"), started.data)
    }
}
