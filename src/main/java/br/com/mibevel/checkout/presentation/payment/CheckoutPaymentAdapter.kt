/*
 * Shows a list of checkout payment method groups, one row each, with an icon, a name, a selected
 * state and an optional description. setOptions replaces the whole list and redraws every row.
 * Binding reads each group's expanded, selected and order values, and the CardController's saved
 * cards. Taps on enabled rows are passed to the OptionListener.
 */
package br.com.mibevel.checkout.presentation.payment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.checkout.PaymentMethodGroup
import br.com.mibevel.provider.model.CardController
import br.com.mibevel.utils.ui.widget.MibevelCheckBox
import ui.hide
import ui.show

class CheckoutPaymentAdapter(private val cardController: CardController, listener: CheckoutPaymentFragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The passed fragment is held only through its OptionListener role, so it must implement that
     * interface.
     */
    private val listener: OptionListener = listener

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView by lazy { view.findViewById<ImageView>(R.id.itemCheckoutPaymentImgIcon) }
        val title: TextView by lazy { view.findViewById<TextView>(R.id.itemCheckoutPaymentTxtTitle) }
        val description: TextView by lazy { view.findViewById<TextView>(R.id.itemCheckoutPaymentTxtDescription) }
        val check: MibevelCheckBox by lazy { view.findViewById<MibevelCheckBox>(R.id.itemCheckoutPaymentChkStatus) }
        val disable: View by lazy { view.findViewById<View>(R.id.itemCheckoutPaymentDisable) }
    }

    /**
     * Stays empty until setOptions is called, so the list shows no rows before then.
     */
    private var options: List<PaymentMethodGroup> = listOf()

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as Holder).run {
            val option = options[position]

            icon.setImageDrawable(option.icon)
            title.text = option.name
            check.isChecked = option.isSelected

            // Only expanded groups can be tapped; collapsed rows show the disable overlay.
            if (option.isExpanded) {
                disable.hide()
                itemView.isEnabled = true
                itemView.setOnClickListener {
                    listener.onOptionSelected(option)
                }
            } else {
                disable.show()
                itemView.isEnabled = false
                // The click listener is cleared because a recycled row may still hold one from an
                // earlier expanded group.
                itemView.setOnClickListener(null)
            }

            // Hidden first so a recycled row never keeps a description shown for an earlier item;
            // a selected group with a negative order stays hidden.
            description.hide()
            if (option.isSelected) {
                when {
                    // Order 0 shows the group's own description, and only when it is non-empty.
                    option.order == 0 -> {
                        description.text = option.description
                        if (!option.description.isNullOrEmpty()) {
                            description.show()
                        }
                    }

                    // Order 1 formats the first card's last numbers; with no saved card, null is
                    // passed to the pattern.
                    option.order == 1 -> {
                        description.show()
                        description.text = description.context.getString(
                            R.string.one_credit_card_used_pattern,
                            cardController.getCreditCard1()?.lastNumbers
                        )
                    }

                    // Any order of 2 or more, such as 3, uses the two-card pattern.
                    option.order >= 2 -> {
                        description.show()
                        description.text = description.context.getString(
                            R.string.two_credit_card_used_pattern,
                            cardController.getCreditCard1()?.lastNumbers,
                            cardController.getCreditCard2()?.lastNumbers
                        )
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_checkout_payment, parent, false))

    fun setOptions(value: List<PaymentMethodGroup>) {
        options = value
        // Redraws every row, because the list is replaced whole rather than diffed.
        notifyDataSetChanged()
    }

    interface OptionListener {
        fun onOptionSelected(option: PaymentMethodGroup)
    }

    override fun getItemCount(): Int =
        options.size

    companion object {
        /**
         * Sends the option to the adapter's listener the same way a row tap does.
         */
        @JvmStatic
        fun onOptionClicked(adapter: CheckoutPaymentAdapter, option: PaymentMethodGroup) = adapter.listener.onOptionSelected(option)
    }
}
