/*
 * Builds the intent that restarts the app from its initial screen in a fresh task; asking to open
 * it for a result throws.
 */
package br.com.mibevel.base.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.Keep
import br.com.mibevel.base.FastInitializedScreen
import br.com.mibevel.base.InitializedScreen
import br.com.mibevel.redirect.utils.DefaultRedirect

@Keep
open class SplashController : DefaultRedirect() {

    override fun redirect(activity: Activity, reqCode: Int, args: Any?) {
        throw RuntimeException("Can not restart App for result")
    }

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        // Only a Boolean true picks the full InitializedScreen, and any other value gets
        // FastInitializedScreen, except that an Intent argument is switched to InitializedScreen
        // below.
        val intent: Intent = if (args == true) {
            Intent(context, InitializedScreen::class.java)
        } else {
            Intent(context, FastInitializedScreen::class.java)
        }
        // NEW_TASK with CLEAR_TASK makes the launch clear the existing task, so the start screen
        // becomes the only activity in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        if (args is Uri) {
            intent.putExtra("ExtraOpenUri", args.toString())
        } else if (args is Intent) {
            intent.setClass(context, InitializedScreen::class.java)
            intent.putExtras(args)
            intent.data = args.data
        }

        return intent
    }

}
