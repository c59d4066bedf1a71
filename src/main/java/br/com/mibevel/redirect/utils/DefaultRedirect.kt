package br.com.mibevel.redirect.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.action.ActionHandler
import app.badge.BadgeNavigator
import io.reactivex.rxjava3.core.Observable

/**
 * [BadgeNavigator] class for those redirects that do not have extra data.
 * All classes that extend this one already comply with [ActionHandler].
 * Its important to mention that members like [BadgeNavigator.badgeObservable]
 * and [BadgeNavigator.badgeCount] are not relevant and might have any value.
 * For more complex redirects consider use other structure, like an [ActionHandler]
 * or default Java Intents
 */
abstract class DefaultRedirect : BadgeNavigator, ActionHandler {

    override fun getBadgeObservable(): Observable<*>? = null

    override fun getBadgeCount(): Int = 0

    /**
     * Always true, so RedirectHelper's isEnabled checks never reject a subclass.
     */
    override fun isEnabled(): Boolean = true

    override fun hasAction(action: String): Boolean {
        // Only the key RedirectHelper passes to createObject is recognised.
        return "defaultRedirectObject" == action
    }

    override fun createObject(action: String, args: Any?): Any? {
        return if ("defaultRedirectObject" == action) {
            // The registered handler is itself the navigator that findRedirectObject returns.
            this
        } else null
    }

    override fun callAction(action: String, context: Context, args: Any?): Boolean {
        // No callable actions; every call reports false.
        return false
    }

    override fun redirect(activity: Activity, requestCode: Int, args: Any?) {
        // The args are passed to createRedirectIntent unchanged, with no animation handling.
        activity.startActivityForResult(createRedirectIntent(activity, args), requestCode)
    }

    override fun redirect(context: Context, args: Any?) {
        context.startActivity(createRedirectIntent(context, args))
    }

    /**
     * Creates an [Intent] to be used as the arg of the callback
     */
    protected abstract fun createRedirectIntent(context: Context, args: Any?): Intent
}
