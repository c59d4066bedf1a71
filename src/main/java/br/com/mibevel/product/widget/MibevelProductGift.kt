/*
 * A gift badge view that inflates its layout and, when the store config flag is on, replaces the
 * container's background with a dashed stroke drawable.
 */
package br.com.mibevel.product.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import br.com.mibevel.product.R
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig
import drawable.DashedStrokeDrawable

/**
 * Only a code constructor exists, so this view cannot be inflated from XML, and the lint check for
 * that is suppressed.
 */
@SuppressLint("ViewConstructor")
class MibevelProductGift(context: Context) : FrameLayout(context) {

    init {
        View.inflate(context, R.layout.widget_mibevel_product_gift, this)
        if (StoreConfig.getBoolean(ConfigurationEnum.showDashedStrokeInGift)) {
            val container = findViewById<LinearLayout>(R.id.product_gift_container)
            container.background = DashedStrokeDrawable()
        }
    }
}
