package br.com.mibevel.checkout.common.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import br.com.mibevel.checkout.R
import br.com.mibevel.checkout.common.widget.CheckoutDateAndTimeSelectionView
import br.com.mibevel.utils.ui.dialog.OptionPickerDialog
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import br.com.mibevel.utils.ui.formatter.DateFormatter
import br.com.mibevel.utils.ui.widget.MibevelCheckBox
import ui.ViewVisibility

class CheckoutDeliveryWindowTimeDialog(
        context: Context,
        options: ArrayList<CheckoutDateAndTimeSelectionView.HourOption>,
        selectedIndex: Int
) : OptionPickerDialog<CheckoutDateAndTimeSelectionView.HourOption>(context, options, selectedIndex) {

    init {
        titleView.setText(R.string.checkout_delivery_window_dialog_title)
    }

    override fun createViewHolder(parent: ViewGroup): OptionPickerDialog.OptionViewHolder<CheckoutDateAndTimeSelectionView.HourOption> {
        // The row is inflated unattached; the parent list attaches it itself.
        return HourHolder(LayoutInflater.from(parent.context).inflate(R.layout.checkout_delivery_window_time_dialog, parent, false))
    }

    class HourHolder(view: View) : OptionPickerDialog.OptionViewHolder<CheckoutDateAndTimeSelectionView.HourOption>(view) {
        private val checkBox: MibevelCheckBox by lazy { view.findViewById<MibevelCheckBox>(R.id.checkBox) }
        private val title: TextView by lazy { view.findViewById<TextView>(R.id.title) }
        private val price: TextView by lazy { view.findViewById<TextView>(R.id.price) }

        override fun bindSelected(selected: Boolean) {
            checkBox.isChecked = selected
        }

        override fun bindOption(item: CheckoutDateAndTimeSelectionView.HourOption) = with(item) {
            // Start and end are both formatted time-only, so a row never shows the date.
            title.context.let { context ->
                title.text = context.getString(
                        R.string.checkout_delivery_window_hour_format,
                        DateFormatter.format(context, start, DateFormatter.Type.TIME_ONLY),
                        DateFormatter.format(context, end, DateFormatter.Type.TIME_ONLY)
                )
                ViewVisibility.show(this@HourHolder.price)
                // Only an exact zero shows the free label; any other value, however small, is
                // formatted as currency.
                this@HourHolder.price.text = if (price == 0f) {
                    context.getString(R.string.label_free)
                } else {
                    CurrencyFormatter.formatCurrency(price)
                }
            }
        }
    }

}
