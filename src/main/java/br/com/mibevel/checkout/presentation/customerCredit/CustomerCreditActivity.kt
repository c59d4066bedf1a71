/*
 * A screen that applies either a gift card balance or a customer credit payment option to the
 * current cart. onCreate decodes both from JSON intent extras and hands them to the presenter. The
 * presenter then drives this view through the CustomerCreditView callbacks below. Button and
 * layout clicks go through listener objects. A chosen installment comes back through
 * InstallmentSelectListener to the presenter. On a successful cart update the activity finishes
 * with RESULT_OK.
 */
package br.com.mibevel.checkout.presentation.customerCredit

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import analytics.AppLogger
import app.checkout.PaymentMethodGroup
import br.com.mibevel.album.lookbook.presentation.cover.DelegatingClickListener
import br.com.mibevel.base.controller.DismissClickListener
import br.com.mibevel.base.widget.MibevelCartPricesFooter
import br.com.mibevel.checkout.R
import br.com.mibevel.checkout.presentation.card.choose.InstallmentSelectionDialog
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.GiftCard
import br.com.mibevel.provider.model.Installment
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import br.com.mibevel.utils.ui.helper.InstallmentFormatter
import com.google.gson.Gson
import ui.hide
import ui.show
import br.com.mibevel.base.ClickActionDispatcher

class CustomerCreditActivity : MibevelBaseActivity(), CustomerCreditView {

    private val cart: Cart? by lazy(CustomerCreditCartProvider)

    /**
     * Created on first access, with this activity as its view.
     */
    private val presenter: CustomerCreditContract by lazy {
        CustomerCreditPresenter(this)
    }

    private val balanceView: TextView by lazy { findViewById<TextView>(R.id.balance) }
    private val footerView: MibevelCartPricesFooter by lazy { findViewById<MibevelCartPricesFooter>(R.id.summary_footer) }
    private val applyButton: Button by lazy { findViewById<Button>(R.id.apply_button) }
    private val balanceHeaderText: TextView by lazy { findViewById<TextView>(R.id.credit_value_text) }
    private val parcelableCreditLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.select_installments_layout) }
    private val parcelableText: TextView by lazy { findViewById<TextView>(R.id.select_installments_text) }
    private val noLimitCreditLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.credit_message_layout) }

    companion object {
        /**
         * The presenter uses this as the slot index when it stores the special credit card in
         * CardController.
         */
        const val NO_SELECTION = 0

        @JvmStatic
        fun onApplyClick(activity: CustomerCreditActivity) {
            // The current creditApplied flag picks the presenter branch. It is true only for a
            // type 13 payment option, which submits the chosen installment. Otherwise the stored
            // gift card is submitted.
            getPresenter(activity).setCreditEnabled(activity.presenter.isCreditApplied)
        }

        @JvmStatic
        fun onInstallmentsClick(activity: CustomerCreditActivity) {
            // Despite its name, clearCredit opens the installment picker with the payment option's
            // installments.
            getPresenter(activity).clearCredit()
        }

        @JvmStatic
        fun getPresenter(activity: CustomerCreditActivity): CustomerCreditContract = activity.presenter
    }

    override fun showCartSummary(cart: Cart, parcelled: Boolean) {
        footerView.bindCart(cart)
        // The presenter passes creditApplied here, so a type 13 credit option hides the footer's
        // installment row.
        if (parcelled) {
            footerView.hideInstallments()
        }
    }

    override fun showSelectedInstallment(item: Installment) {
        parcelableText.text = InstallmentFormatter.formatInstallment(this, item)
    }

// ------------------------------- ACTIVITY LIFECYCLE --------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_credit)
        setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.customer_credit_title)

        val paymentOption = try {
            // Malformed JSON throws and is caught, so a bad extra is treated the same as an absent
            // one.
            Gson().fromJson(intent.getStringExtra("Payment_Option") ?: "", PaymentMethodGroup::class.java)
        } catch (e: Exception) {
            null
        }

        val giftCard: GiftCard? = try {
            Gson().fromJson(intent.getStringExtra("ExtraSpecialGiftCard") ?: "", GiftCard::class.java)
        } catch (e: Exception) {
            null
        }

        // The screen closes only when neither extra decoded. If both are present, the presenter
        // uses the gift card.
        if (giftCard == null && paymentOption == null) {
            AppLogger.log("CustomerCreditActivity", "Trying to show SpecialGiftCard but without GiftCard")
            finish()
            return
        }

        applyButton.setOnClickListener(ClickActionDispatcher(this, 16))

        parcelableCreditLayout.setOnClickListener(DelegatingClickListener(this, 11))

        presenter.applyGiftCard(giftCard, paymentOption)
    }

// ---------------------------------------- VIEW ---------------------------------------------

    override fun updateCreditTotals(newBalance: Float, has_payment_methods: Boolean, hideControls: Boolean) {
        // The gift card path passes false here, so the header text and the layout visibility stay
        // as the layout defines them.
        if (has_payment_methods) {
            balanceHeaderText.text = context.getString(R.string.credit_customer_avaliable)

            // The presenter sets hideControls when the available credit is below the cart total.
            // For example, 50 against 80 shows the message layout and disables the apply button.
            if (hideControls) {
                parcelableCreditLayout.hide()
                noLimitCreditLayout.show()
                applyButton.isEnabled = false
            } else {
                parcelableCreditLayout.show()
                noLimitCreditLayout.hide()
                applyButton.isEnabled = true
            }
        }
        // The balance is formatted and shown in every case, whatever the flags.
        balanceView.setText(CurrencyFormatter.formatCurrency(newBalance))
    }

    override fun showInsufficientBalance() {
        with(MibevelDialog(context, MibevelDialog.Type.INFORMATION)) {
            setTitle(R.string.txt_error)
            setMessageText("O saldo é insuficiente para concluir a compra. Por favor, selecione cartão de crédito ou boleto bancário")
            show()
        }
    }

    override fun finishWithPayment() {
        // Tells the calling screen that a payment was set on the cart.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showCreditEmpty() {
        with(MibevelDialog(context, MibevelDialog.Type.ERROR)) {
            setTitle(R.string.credit_customer_error)
            setMessageRes(R.string.credit_customer_error_message)
            setPositiveButtonListener(DismissClickListener(this, 1))
            show()
        }
    }

    override fun showInstallments(selectedInstallment: Int, options: List<*>) {
        // Entries that are not Installment are dropped. The presenter passes -1 as the selected
        // index.
        val dialog = InstallmentSelectionDialog(context, options.filterIsInstance<Installment>(), selectedInstallment)
        // The picked item is sent back to presenter.selectInstallment.
        dialog.listeners = InstallmentSelectListener(this)
        dialog.show()
    }

    override fun showCreditApplied() {
        applyButton.setText(R.string.customer_credit_apply_button_active)
    }

    override fun setCreditLoading(loading: Boolean) {
        // The presenter passes creditApplied here, so in the payment option path the loading label
        // appears exactly when the method is type 13.
        if (loading) {
            applyButton.text = context.getString(R.string.credit_customer_loading)
        } else {
            applyButton.setText(R.string.customer_credit_apply_button)
        }
    }
}
