/*
 * Acts as an action handler whose only object is itself: hasAction and createObject recognise just
 * "defaultRedirectObject", and both redirect overloads show a ReportBugDialog. The request code is
 * ignored, so no result comes back; callAction always reports false, and the badge side never
 * shows a count.
 */
package br.com.mibevel.base.controller

import app.action.ActionHandler
import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import app.badge.BadgeNavigator
import br.com.mibevel.base.dialog.ReportBugDialog
import io.reactivex.rxjava3.core.Observable

@Keep
open class ReportBugController : ActionHandler, BadgeNavigator {

    override fun isEnabled(): Boolean = true

    override fun getBadgeObservable(): Observable<*>? = null

    override fun getBadgeCount(): Int = 0

    override fun hasAction(action: String): Boolean {
        return action == "defaultRedirectObject"
    }

    override fun createObject(action: String, argument: Any?): Any? {
        return if (action == "defaultRedirectObject") this else null
    }

    override fun redirect(context: Context, args: Any?) {
        ReportBugDialog(context).show()
    }

    override fun redirect(activity: Activity, reqCode: Int, args: Any?) {
        ReportBugDialog(activity).show()
    }

    override fun callAction(action: String, context: Context, argument: Any?): Boolean {
        return false
    }
}
