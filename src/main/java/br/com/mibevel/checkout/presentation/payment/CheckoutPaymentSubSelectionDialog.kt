/*
 * Shows a picker dialog of payment method groups on top of OptionPickerDialog. createViewHolder
 * inflates item_option for each row and wraps it in Holder, which fills in the icon and name
 * through bindOption and shows the selection state through bindSelected. Each row's views are
 * looked up lazily on first use, not when the holder is built.
 */
package br.com.mibevel.checkout.presentation.payment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.checkout.PaymentMethodGroup
import br.com.mibevel.checkout.R
import br.com.mibevel.utils.ui.dialog.OptionPickerDialog
import br.com.mibevel.utils.ui.widget.MibevelCheckBox

class CheckoutPaymentSubSelectionDialog(context: Context, options: MutableList<PaymentMethodGroup>) :
    OptionPickerDialog<PaymentMethodGroup>(context, options, -1) {

    override fun createViewHolder(parent: ViewGroup): OptionViewHolder<PaymentMethodGroup> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_option, parent, false)
        return Holder(view)
    }

    class Holder(view: View) : OptionViewHolder<PaymentMethodGroup>(view) {

        private val icon: ImageView by lazy { view.findViewById<ImageView>(R.id.option_icon) }
        private val title: TextView by lazy { view.findViewById<TextView>(R.id.option_title) }
        private val check: MibevelCheckBox by lazy { view.findViewById<MibevelCheckBox>(R.id.option_check) }

        override fun bindSelected(selected: Boolean) {
            // Selected rows get colorPrimary title text and a checked box, and unselected rows get
            // colorGray2 and an unchecked box. Both branches set both views, so a reused row never
            // keeps its previous state.
            title.setTextColor(ContextCompat.getColor(title.context, if (selected) R.color.colorPrimary else R.color.colorGray2))
            check.isChecked = selected
        }

        override fun bindOption(item: PaymentMethodGroup) {
            icon.setImageDrawable(item.icon)
            title.text = item.name
        }
    }
}
