/*
 * Opens a type 1001 Redirect from a bare activity and checks that the next started intent targets
 * FastInitializedScreen with both FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK set.
 */
package br.com.mibevel.base.controller

import android.app.Activity
import android.content.Intent
import br.com.mibevel.base.FastInitializedScreen
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.redirect.utils.RedirectHelper
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The SPLASH_SCREEN redirect (type 1001) restarts the app in a fresh task. */
@RunWith(RobolectricTestRunner::class)
class SplashControllerTest {

    @Test
    fun theRestartOpensTheStartScreenInANewTask() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        RedirectHelper.openRedirect(from, Gson().fromJson("{\"Type\": 1001}", Redirect::class.java))

        val restart = shadowOf(from).nextStartedActivity
        assertEquals(FastInitializedScreen::class.java.name, restart.component!!.className)
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // The flags are masked, so any other flags on the intent do not fail the check; both must
        // be present.
        assertEquals(flags, restart.flags and flags)
    }
}
