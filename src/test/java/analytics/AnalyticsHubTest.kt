/*
 * Checks AnalyticsHub against two test modules placed straight into ModuleRegistry's static
 * handler map, one enabled and one disabled. Each module hands out a RecordingTracker that logs
 * every call as a string, so the tests assert the exact calls and their order. The map entries are
 * added before each test and removed after it, with AnalyticsHub.resetTrackers called after each
 * change.
 */
package analytics

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.action.ActionHandler
import br.com.mibevel.base.ImageDisplayActivity
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.service.singleton.StoreTheme
import com.google.gson.Gson
import modules.ModuleRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AnalyticsHubTest {

    /**
     * Tags like "event:name" or "screen:name" keep the argument, so an assertion shows which event
     * or screen reached the tracker.
     */
    private class RecordingTracker : AnalyticsTracker() {
        val events = mutableListOf<String>()
        override fun trackCustomEvent(name: String) { events += "event:$name" }
        override fun trackScreen(screenName: String) { events += "screen:$screenName" }
        override fun registerActivity(activity: Activity) { events += "register" }
        override fun trackActivityResumed(activity: Activity) { events += "resumed" }
        override fun trackSessionStart(context: Context) { events += "start" }
        override fun trackSessionEnd(context: Context) { events += "end" }
    }

    /** An external SDK module as ModuleRegistry hands it out. */
    private class SdkModule(private val enabled: Boolean, private val permissions: List<String>) :
        ActionHandler, AnalyticsTrackerFactory {
        val tracker = RecordingTracker()
        override fun hasAction(action: String) = action == "CreateExternalApisController"
        /**
         * Gives back the module itself only for the one action name it answers to, and null for
         * any other.
         */
        override fun createObject(name: String, argument: Any?): Any? = if (hasAction(name)) this else null
        override fun callAction(ACTION: String, mContext: Context, argument: Any?) = false
        override fun isEnabled() = enabled
        override fun create(): AnalyticsTracker = tracker
        override fun requirePermissions() = permissions
    }

    /**
     * Different permissions let the permission test tell which module was asked.
     */
    private val enabled = SdkModule(true, listOf("android.permission.ACCESS_FINE_LOCATION"))
    private val disabled = SdkModule(false, listOf("android.permission.CAMERA"))

    @Suppress("UNCHECKED_CAST")
    private fun modules() = ModuleRegistry::class.java.getDeclaredField("handlers")
        .apply { isAccessible = true }.get(null) as HashMap<ModuleName, ActionHandler?>

    @Before
    fun installModules() {
        modules()[ModuleName.EXTERNAL_API_DITO] = enabled
        modules()[ModuleName.EXTERNAL_API_ADJUST] = disabled
        AnalyticsHub.resetTrackers()
    }

    @After
    fun removeModules() {
        // The map is static, so without this the test modules would stay for later tests in the
        // same process.
        modules().remove(ModuleName.EXTERNAL_API_DITO)
        modules().remove(ModuleName.EXTERNAL_API_ADJUST)
        AnalyticsHub.resetTrackers()
    }

    @Test
    fun onlyEnabledModulesAskForPermissions() {
        assertEquals(listOf("android.permission.ACCESS_FINE_LOCATION"), AnalyticsHub.collectPermissions())
    }

    @Test
    fun eventsReachEachEnabledTrackerOnceAfterAReset() {
        // A second reset on top of the one in installModules: the event must still arrive once,
        // not once per reset.
        AnalyticsHub.resetTrackers()
        AnalyticsHub.trackEvent("checkout_client")

        assertEquals(listOf("event:checkout_client"), enabled.tracker.events)
        assertEquals(emptyList<String>(), disabled.tracker.events)
    }

    @Test
    fun onlyAResumedActivityIsHandedToTheTrackersAndScreensReachNameOnlyTrackers() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()

        // Both contexts give "start", but only the real Activity adds "register" and "resumed".
        AnalyticsHub.onActivityResumed(activity.applicationContext)
        AnalyticsHub.onActivityResumed(activity)
        AnalyticsHub.trackScreen(activity, "Home")
        // Pausing ends the session, which gives the last "end".
        AnalyticsHub.onActivityPaused(activity)

        assertEquals(listOf("start", "start", "register", "resumed", "screen:Home", "end"), enabled.tracker.events)
    }

    @Test
    fun theFullScreenGalleryIsReportedResumedOncePerOpening() {
        StoreTheme.getInstance().mibevelTheme = Gson().fromJson(File("stubs/data/theme.json").readText(), MibevelTheme::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), ImageDisplayActivity::class.java).putExtra("images", arrayOf("produto.png"))
        // setup() runs the activity through create, start and resume, so exactly one resumed call
        // is expected.
        Robolectric.buildActivity(ImageDisplayActivity::class.java, intent).setup()

        assertEquals(1, enabled.tracker.events.count { it == "resumed" })
    }
}
