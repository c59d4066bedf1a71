package br.com.mibevel.redirect.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.badge.BadgeNavigator
import br.com.mibevel.redirect.model.RedirectWithAnimation
import io.reactivex.rxjava3.core.Observable

/**
 * [BadgeNavigator] class for those redirects that do not have extra data
 * and rely solely on the implementation of the [IntentRedirect.createRedirectIntent]
 *
 *
 * For more complex redirects consider use other structure, like an [br.com.mibevel.redirect.utils.DefaultRedirect] or another [BadgeNavigator]
 */
abstract class IntentRedirect : BadgeNavigator {

    override fun getBadgeObservable(): Observable<*>? = null

    override fun getBadgeCount(): Int = 0

    override fun isEnabled(): Boolean = true


    /**
     * With a null options bundle, the activity starts without a custom transition.
     */
    override fun redirect(context: Context, args: Any?) =
        ContextCompat.startActivity(context, createIntent(context, args), createBundle(context, args))


    /**
     * A transition bundle is built only when both a RedirectWithAnimation and an Activity are
     * given; any other context gets null options.
     */
    private fun createBundle(context: Context, args: Any?): Bundle? = if (args is RedirectWithAnimation &&
        context is Activity
    ) {
        args.buildTransitionBundle(context)
    } else {
        null
    }

    private fun createIntent(context: Context, args: Any?): Intent {
        // Subclasses receive transitionData, never the wrapper. The animation extras are added to
        // the intent after it is built.
        return if (args is RedirectWithAnimation) {
            val redirectIntent = createRedirectIntent(context, args.getTransitionData())
            args.putAnimationExtras(redirectIntent)
            redirectIntent
        } else {
            createRedirectIntent(context, args)
        }
    }

    override fun redirect(activity: Activity, requestCode: Int, args: Any?) {
        // Uses the same intent and options as the Context overload, plus a request code.
        activity.startActivityForResult(createIntent(activity, args), requestCode, createBundle(activity, args))
    }

    /**
     * Creates an [Intent] to be used as the arg of the callback
     */
    protected abstract fun createRedirectIntent(context: Context, args: Any?): Intent
}
