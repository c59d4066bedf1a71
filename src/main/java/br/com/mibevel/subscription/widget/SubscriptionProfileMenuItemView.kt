/*
 * Builds a profile menu entry labelled with the subscription module name and icon. A tap passes
 * mode 1 to ActionClickListener, which sends it to the redirect for the subscription module rather
 * than to the about screen.
 */
package br.com.mibevel.subscription.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import br.com.mibevel.subscription.R

class SubscriptionProfileMenuItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.mbfq_profile_menu_module_item, this)

        findViewById<TextView?>(R.id.label)?.text = context.getString(R.string.subscription_module_name)
        findViewById<ImageView?>(R.id.menu_icon)?.setImageResource(R.drawable.lps_icon_subscription)

        setOnClickListener(ActionClickListener(context, MODULE_ACTION_ID))
    }

    companion object {
        private const val MODULE_ACTION_ID = 1
    }
}
