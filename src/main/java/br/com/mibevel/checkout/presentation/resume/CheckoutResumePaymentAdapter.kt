/*
 * Drives a RecyclerView that sums up the checkout payment as one mixed list of gift cards and
 * payment-method groups, each mapped by runtime class to a view type and holder. Callers change
 * the list through addCards, addPayment and clear, and every change redraws the whole list.
 * PaymentHolder shows a group's title, description and up to two card slots, taking each card from
 * the CardController by slot index. GiftCardHolder shows a store-configured gift card name and its
 * amount. The hideSubtitle flag passes from the adapter into every PaymentHolder and on to its
 * Card slots.
 */
package br.com.mibevel.checkout.presentation.resume

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.widget.CreditCardBrandView
import br.com.mibevel.checkout.R
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.CardController
import br.com.mibevel.provider.model.CreditCard
import br.com.mibevel.provider.model.GiftCard
import br.com.mibevel.provider.model.PaymentMethod
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import br.com.mibevel.utils.ui.helper.InstallmentFormatter
import app.checkout.PaymentMethodGroup
import ui.ViewVisibility

/**
 * Uses RecyclerView to encapsulate Payment to bind values on Payment Section
 */
class CheckoutResumePaymentAdapter(private val cardController: CardController, private val hideSubtitle: Boolean) : RecyclerView.Adapter<CheckoutResumePaymentAdapter.ResumeHolder>() {

    /**
     * Holds GiftCard and PaymentMethodGroup objects side by side; any other type would get view
     * type 0 and an empty FrameLayout.
     */
    private val items: ArrayList<Any> = arrayListOf()

    /**
     * Both the holder type and the item type are checked, so a view type 0 holder or a mismatched
     * pair binds nothing.
     */
    override fun onBindViewHolder(holder: ResumeHolder, position: Int) {

        when {
            (holder is PaymentHolder && items[position] is PaymentMethodGroup) -> holder.bind(items[position] as PaymentMethodGroup)
            (holder is GiftCardHolder && items[position] is GiftCard) -> holder.bind(items[position] as GiftCard)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResumeHolder {

        // The lazy wrapper only defers the LayoutInflater lookup until one of the inflating
        // branches reads it; the fallback branch never does.
        return lazy {
            LayoutInflater.from(parent.context)
        }.let {
            when (viewType) {
                // These view type codes must match the ones returned by getItemViewType.
                1 -> PaymentHolder(cardController, hideSubtitle, it.value.inflate(R.layout.item_checkout_payment_option, parent, false))
                2 -> GiftCardHolder(it.value.inflate(R.layout.item_checkout_gift_card, parent, false))
                else -> ResumeHolder(FrameLayout(parent.context))
            }
        }


    }

    /**
     * Add list of Gift Cards on first position
     */
    fun addCards(cards: ArrayList<GiftCard>) {

        // Each card is inserted at index 0 in turn, so the cards end up in reverse order, and only
        // ids equal to the current last gift card are skipped. For example, items [a] with cards
        // [b, a] gives [b, a].
        if (items.isNotEmpty() && items.last() is GiftCard) {
            val lastGC = items.last() as GiftCard

            cards.forEach {

                if (it.id != lastGC.id) {
                    items.add(0, it)
                }
            }


        } else {
            // Inserting at 0 keeps the incoming order and places the gift cards before any
            // payments already in the list.
            items.addAll(0, cards)
        }

        notifyDataSetChanged()
    }


    fun addPayment(payment: PaymentMethodGroup) {

        // The duplicate check relies on PaymentMethodGroup's equals.
        if (!items.contains(payment)) {
            items.add(payment)
        }

        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is PaymentMethodGroup -> 1
            is GiftCard -> 2
            else -> 0
        }
    }

    /**
     * Used as is for unknown view types, and as the base for the two real holders.
     */
    open class ResumeHolder(view: View) : RecyclerView.ViewHolder(view)

    class PaymentHolder(private val cardController: CardController, hideSubtitle: Boolean, view: View) : ResumeHolder(view) {

        private val icon by lazy {
            view.findViewById<ImageView>(R.id.checkout_payment_icon)
        }

        private val title by lazy {
            view.findViewById<TextView>(R.id.checkout_payment_title)
        }

        private val description by lazy {
            view.findViewById<TextView>(R.id.checkout_payment_description)
        }

        /**
         * Both slots are looked up eagerly when the holder is built. Slot index i pairs with
         * cardController.getCard(i) and payment.methods[i].
         */
        private val cards = listOf(Card(view.findViewById(R.id.checkout_resume_payment_option_card_0), hideSubtitle), Card(view.findViewById(R.id.checkout_resume_payment_option_card_1), hideSubtitle))

        fun bind(payment: PaymentMethodGroup) {

            icon.setImageDrawable(payment.icon)

            // Ids missing from this table fall back to payment.name.
            title.text = title.context.run {
                when (payment.id) {
                    1 -> getString(R.string.invoice)
                    2 -> getString(R.string.pix)
                    4 -> getString(R.string.credit_card)
                    5 -> getString(R.string.wallet)
                    6 -> getString(R.string.bank_slip)
                    12 -> getString(R.string.oder_and_ip_title)
                    19 -> getString(R.string.payment_order_cc)
                    21 -> getString(R.string.available_money)
                    32 -> getString(R.string.ip_cc_template)
                    33 -> getString(R.string.ip_wallet_template)
                    else -> payment.name
                }
            }

            description.apply {
                if (payment.description.isNullOrEmpty()) {
                    ViewVisibility.hide(this)
                } else {
                    ViewVisibility.show(this)
                    text = payment.description
                }
            }

            // Holders are recycled, so both slots are reset first; otherwise cards from an earlier
            // binding would stay visible.
            cards.forEach { it.hide() }

            // An order of 2 or more shows both slots, and an order of 1 shows only the first. A
            // slot is shown even when getCard returns null, and it then keeps whatever text its
            // views already held. payment.methods needs an entry for each slot that gets bound.
            if (payment.order >= 2) {
                cards[1].show()

                cardController
                        .getCard(1)
                        ?.apply {
                            cards[1].bindCard(payment.methods[1].method, this)
                        }
            }

            if (payment.order >= 1) {
                cards[0].show()

                cardController
                        .getCard(0)
                        ?.apply {
                            cards[0].bindCard(payment.methods[0].method, this)
                        }
            }

            // With order 0 the selected installment value replaces the description and makes it
            // visible, even if it was hidden just above.
            if (payment.order == 0) {
                payment.paymentMethod?.selectedInstallment?.value?.let {
                    description.apply {
                        ViewVisibility.show(this)
                        text = CurrencyFormatter.formatCurrency(it)
                    }
                }
            }


        }

        class Card(private val view: View, private val hideSubtitle: Boolean) {

            private val brand by lazy {
                view.findViewById<CreditCardBrandView>(R.id.checkout_payment_card_brand)
            }

            private val title by lazy {
                view.findViewById<TextView>(R.id.checkout_payment_card_title)
            }

            private val subtitle by lazy {
                view.findViewById<TextView>(R.id.checkout_payment_card_subtitle)
            }

            /**
             * Touching brand here forces its lazy lookup and sizes the icon once per slot.
             */
            init {
                brand.resizeIcon()
            }

            fun bindCard(method: PaymentMethod, card: CreditCard) {
                brand.setBrand(card.brand)

                title.text = title.context.getString(R.string.template_credit_card_subtitle, card.lastNumbers)

                if (hideSubtitle) {
                    ViewVisibility.hide(subtitle)
                } else {
                    method.run {

                        // Copies the rate of the matching available installment onto the selected
                        // one, which changes the PaymentMethod itself. first throws
                        // NoSuchElementException when no count matches.
                        availableInstallments.first { it.count == selectedInstallment.count }.apply {
                            selectedInstallment.rate = rate
                        }

                        // When there is no selected installment, the subtitle's visibility and
                        // text are left as they were.
                        selectedInstallment?.let {
                            subtitle.apply {
                                ViewVisibility.show(this)
                                text = InstallmentFormatter.formatInstallment(subtitle.context, it)
                            }
                        }
                    }
                }


            }

            fun hide() {
                ViewVisibility.hide(view)
            }

            fun show() {
                ViewVisibility.show(view)
            }


        }
    }

    class GiftCardHolder(view: View) : ResumeHolder(view) {
        private val title by lazy {
            view.findViewById<TextView>(R.id.gift_card_title)
        }
        private val value by lazy {
            view.findViewById<TextView>(R.id.gift_card_value)
        }

        fun bind(card: GiftCard) {
            title.text = title.context.run {
                // A non-empty configured name takes precedence; a null or empty one falls back to
                // the string resource.
                var name = StoreConfig.getString(ConfigurationEnum.giftCardName)
                if (name.isNullOrEmpty()) {
                    name = getString(R.string.gift_card_name)
                }

                getString(R.string.checkout_payment_gift_card, name)
            }
            value.text = CurrencyFormatter.formatCurrency(card.value)
        }
    }

}
