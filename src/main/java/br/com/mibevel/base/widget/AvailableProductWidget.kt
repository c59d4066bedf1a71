package br.com.mibevel.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout

/**
 * The product screen's "available in store" section for one SKU: it asks for the SKU's stock and
 * shows the first store that has it (AvailableProductLocator fills it in).
 */
@SuppressLint("ViewConstructor")
class AvailableProductWidget(context: Context, skuId: String) : LinearLayout(context) {
    init {
        AvailableProductLocator(this).fetchLocation(skuId)
    }
}
