/*
 * Informational banner that inflates the slip info layout into itself and fills its message from
 * the store configuration string. The string is parsed as HTML, so markup in it shows as styled
 * text.
 */
package br.com.mibevel.base.widget

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import br.com.mibevel.base.R
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig

class SlipBankAlert constructor(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {
    init {
        View.inflate(context, R.layout.layout_slip_info, this).apply {
            this@apply.findViewById<TextView>(R.id.message)
                .text = Html.fromHtml(StoreConfig.getString(ConfigurationEnum.bankSlipLessTwoDaysInformer))
        }
    }
}
