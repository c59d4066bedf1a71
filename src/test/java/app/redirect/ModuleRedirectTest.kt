/*
 * Checks the module redirect functions on a bare Robolectric activity. isRedirectEnabled reports
 * whether a module can open. redirect and redirectForResult start that module's screen, and the
 * activity's shadow records what was started. The external browser module turns a link into an
 * ACTION_VIEW intent with the link as its data. A module the registry holds no controller for
 * starts nothing.
 */
package app.redirect

import android.app.Activity
import android.content.Intent
import android.net.Uri
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.Redirect
import modules.ModuleRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ModuleRedirectTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets its own activity with an
     * empty queue of started activities.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun externalBrowserModuleOpensTheLinkInTheBrowser() {
        assertTrue(isRedirectEnabled(ModuleName.EXTERNAL_BROWSER))

        redirect(activity, ModuleName.EXTERNAL_BROWSER, "https://store.example/ofertas")

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://store.example/ofertas"), started.data)
    }

    @Test
    fun forResultPassesTheRequestCodeAndReadsTheRedirectUrl() {
        val link = Redirect(29).apply { contentUrl = "https://store.example/regulamento" }

        // The link comes from the Redirect's contentUrl, and the request code 41 must reach the
        // started-for-result record unchanged.
        redirectForResult(activity, ModuleName.EXTERNAL_BROWSER, 41, link)

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(41, started.requestCode)
        assertEquals(Uri.parse("https://store.example/regulamento"), started.intent.data)
    }

    @Test
    fun moduleWithoutControllerOpensNothing() {
        assertNull(ModuleRegistry.getModule(ModuleName.MAGAZINE))
        assertFalse(isRedirectEnabled(ModuleName.MAGAZINE))

        redirect(activity, ModuleName.MAGAZINE, null)

        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
