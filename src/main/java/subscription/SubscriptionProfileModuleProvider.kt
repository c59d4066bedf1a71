package subscription

import android.view.View
import android.view.ViewGroup

/** The profile object the SUBSCRIPTION module makes ("SubscriptionProfileView"): its row in the profile's menu. */
interface SubscriptionProfileModuleProvider {
    fun getProfileView(parent: ViewGroup): View?
}
