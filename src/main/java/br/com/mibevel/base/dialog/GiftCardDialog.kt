/*
 * Shows a gift card dialog whose title and site text both embed the gift card name read from store
 * configuration. The site button is routed to a dispatcher built with code 6, and the window is
 * stretched to full width.
 */
package br.com.mibevel.base.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import br.com.mibevel.base.MixedClickDispatcher
import br.com.mibevel.base.R
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig

class GiftCardDialog(context: Context) : AppCompatDialog(context) {

    init {

        setContentView(R.layout.dialog_gift_card)
        val giftName = StoreConfig.getString(ConfigurationEnum.giftCardName)

        findViewById<TextView>(R.id.title)?.text = context.getString(R.string.gift_card_dialog_message, giftName)
        findViewById<TextView>(R.id.gift_card_site_text)?.text = context.getString(R.string.go_to_whitelabel_giftcard_site, giftName)
        // The !! makes construction throw if the layout lacks the site button, while missing text
        // views are just skipped.
        findViewById<View>(R.id.gift_card_site_button)!!.setOnClickListener(MixedClickDispatcher(this, 6))

        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
