/*
 * Fills one summary row by writing a title string resource and a currency-formatted amount into
 * two TextViews inside the wrapped layout.
 */
package br.com.mibevel.orders.presentation.detail

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import br.com.mibevel.orders.R
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter

class OrderDetailRow(view: LinearLayout){
    private val view: ViewGroup = view

    /**
     * The text argument is a string resource id, resolved through the row's own context, and the
     * layout must contain both looked-up views.
     */
    fun bindValues(value: Float, text: Int) {
        view.findViewById<TextView>(R.id.order_summary_amount_title).text = view.context.getString(text)
        view.findViewById<TextView>(R.id.order_summary_amount_value).text =
            CurrencyFormatter.formatCurrency(value)
    }
}
