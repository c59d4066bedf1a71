/*
 * Runs the checkout payment step. It inflates the layout and binds the gift-card and coupon views,
 * the payment option list and the footer into fields, then starts the presenter. The presenter
 * calls back through the view methods to fill the list, show coupon, gift-card and cart state, or
 * open card, promissory, cashback and customer-credit screens under fixed request codes. Those
 * codes are handled again in onActivityResult: a cashback result shows a dialog before
 * installments are requested, and the other known codes only hide loading. The companion object
 * exposes static wrappers around the same private actions.
 */
package br.com.mibevel.checkout.presentation.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.checkout.PaymentMethodGroup
import app.redirect.redirectForResult
import analytics.AnalyticsHub
import br.com.mibevel.base.CheckoutActivity
import br.com.mibevel.base.widget.MibevelCartPricesFooter
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.checkout.manager.CheckoutPaymentHelper
import br.com.mibevel.checkout.presentation.base.CheckoutBaseFragment
import br.com.mibevel.checkout.presentation.card.select.one.CheckoutSelectOneCardActivity
import br.com.mibevel.checkout.presentation.card.select.two.CheckoutSelectTwoCardsActivity
import br.com.mibevel.checkout.presentation.cashback.CheckoutCashbackActivity
import br.com.mibevel.checkout.presentation.promissoryCredit.PromissoryPaymentActivity
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.GiftCard
import br.com.mibevel.provider.model.Installment
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.dialog.OptionPickerDialog
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import br.com.mibevel.utils.ui.widget.MibevelEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import br.com.mibevel.base.utils.MibevelUtils
import ui.bindCoupon
import ui.hide
import ui.putExtraObject
import ui.show

class CheckoutPaymentFragment : CheckoutBaseFragment(), CheckoutPaymentCartView, CheckoutPaymentAdapter.OptionListener {

    /**
     * Holder for the gift-card and coupon views, filled in onCreateView. Its lateinit fields throw
     * if a presenter callback reaches them before inflation.
     */
    private val views = GiftCardViews()
    private lateinit var footer: MibevelCartPricesFooter
    /**
     * Anonymous holder for the options list, the next button and an adapter that is created on
     * first use.
     */
    private val paymentSection = object {
        lateinit var list: RecyclerView
        lateinit var next: View
        val adapter: CheckoutPaymentAdapter by lazy {
            val cardController = (activity as? CheckoutActivity)?.cardController
                    ?: throw RuntimeException("Can not get CardController")
            CheckoutPaymentAdapter(cardController, this@CheckoutPaymentFragment)
        }
    }

    /**
     * Built on first access, normally the init call at the end of onCreateView. This object is
     * both the presenter and the receiver of adapter selections.
     */
    private val presenter: CheckoutPaymentView by lazy {
        CheckoutPaymentPresenter(this, CheckoutPaymentHelper.getPaymentRepository())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_checkout_payment, container, false).also {
        // Every view field and the footer are assigned before presenter.init, because init may
        // call back into showGiftCard, setCouponApplied or updateCart, which write to these fields
        // at once.
        views.layout = it.findViewById(R.id.checkout_payment_gift_card_box)
        views.title = it.findViewById(R.id.checkout_payment_gift_card_title)
        views.value = it.findViewById(R.id.checkout_payment_gift_card)
        views.price = it.findViewById(R.id.checkout_payment_gift_card_price)
        views.priceLayout = it.findViewById(R.id.checkout_payment_gift_card_price_layout)
        views.removeLayout = it.findViewById(R.id.checkout_payment_remove_gift_card_layout)
        views.removeButton = it.findViewById(R.id.checkout_payment_remove_gift_card_button)
        views.removeTitle = it.findViewById(R.id.checkout_payment_remove_gift_card_title)
        footer = it.findViewById(R.id.checkout_payment_footer)

        paymentSection.next = it.findViewById(R.id.checkout_payment_next)
        paymentSection.list = it.findViewById(R.id.checkout_payment_options)
        paymentSection.list.layoutManager = LinearLayoutManager(context)
        paymentSection.list.adapter = paymentSection.adapter

        // Logs the label as an analytics event, then hands control to the presenter; onNextClicked
        // in the companion does the same two steps.
        paymentSection.next.setOnClickListener {
            AnalyticsHub.trackEvent(getString(R.string.label_next))
            presenter.showEmptyState()
        }

        presenter.init()
    }

    override fun openOneCardPayment(option: PaymentMethodGroup) {
        val intent = Intent(context, CheckoutSelectOneCardActivity::class.java)
        // The option goes into the intent as an extra under this key. Request 5762 later only
        // hides loading in onActivityResult.
        putExtraObject(intent, "ExtraPaymentOption", option)
        activity?.startActivityForResult(intent, 5762)
    }

    override fun showPaymentOptions(options: List<PaymentMethodGroup>) {
        paymentSection.adapter.setOptions(options)
    }

    override fun onOptionSelected(option: PaymentMethodGroup) {
        presenter.selectPaymentMethod(option)
    }

    override fun showAvailableOptions(options: List<PaymentMethodGroup>) {
        // The list is copied into a mutable list for the dialog. A pick in the dialog goes to the
        // same presenter.selectPaymentMethod as a tap in the main list.
        val dialog = CheckoutPaymentSubSelectionDialog(requireContext(), options.toMutableList())
        dialog.listeners = object : OptionPickerDialog.OnOptionSelectedListener<PaymentMethodGroup> {
            override fun onOptionSelected(index: Int, option: PaymentMethodGroup) = presenter.selectPaymentMethod(option)
        }
        dialog.show()
    }

    override fun openSpecialGiftCard(gift: GiftCard) {
        // Uses request 5764, like openCustomerCredit and openCashback, so every result from these
        // screens goes through the cashback branch of onActivityResult.
        activity?.redirectForResult(
            ModuleName.CUSTOMER_CREDIT,
            5764,
            gift
        )
    }

    override fun openPromissoryPayment(option: PaymentMethodGroup) {
        val intent = Intent(context, PromissoryPaymentActivity::class.java)
        putExtraObject(intent, "Payment_Option", option)
        activity?.startActivityForResult(intent, 201)
    }

    override fun showGiftCard(card: GiftCard?) {
        // A null card clears the field, drops its error indicator and hides the remove and price
        // rows. A non-null card fills in its code and formatted balance.
        if (card == null) {
            views.removeLayout.hide()
            views.priceLayout.hide()
            views.value.setErrorIndicator(false)
            views.value.setText(null)

        } else {
            views.removeLayout.show()
            views.priceLayout.show()
            views.value.setErrorIndicator(true)
            views.value.setText(card.redemptionCode)
            views.price.text = CurrencyFormatter.formatCurrency(card.balance)
        }
    }

    /**
     * When applied, a null code falls back to the voucher title string for every label. The click
     * listeners are replaced on each call, so only the latest code is used by the real-name
     * dialog.
     */
    override fun setCouponApplied(couponCode: String?, applied: Boolean) {
        if (applied) {
            views.layout.show()
            val code = couponCode ?: getString(R.string.voucher_title)
            views.title.text = getString(R.string.coupon_currently_only, code)
            bindCoupon(views.value, code)
            views.removeTitle.text = getString(R.string.coupon_remove_title, code)
            views.value.setOnClickListener { showRealNameDialog(code) }
            views.removeButton.setOnClickListener { presenter.clearFields() }

        } else {
            views.layout.hide()
        }
    }

    override fun openCustomerCredit(option: PaymentMethodGroup) {
        activity?.redirectForResult(
                ModuleName.CUSTOMER_CREDIT,
                5764,
                option
        )
    }

    override fun showCouponMessage(coupon: String?) {
        // A null coupon falls back to the voucher title before being put into the error
        // description.
        val code = coupon ?: getString(R.string.voucher_title)
        MibevelDialog(context, MibevelDialog.Type.WARNING).also {
            it.setTitle(R.string.coupon_error_title)
            it.setMessageText(getString(R.string.coupon_error_description, code))
        }.show()
    }

    override fun openTwoCardsPayment(option: PaymentMethodGroup) {

        val intent = Intent(context, CheckoutSelectTwoCardsActivity::class.java)
        putExtraObject(intent, "ExtraPaymentOption", option)
        activity?.startActivityForResult(intent, 5763)
    }

    override fun updateCart(cart: Cart) {
        footer.bindCart(cart)
    }

    override fun showInvalidCart() {
        MibevelDialog(context, MibevelDialog.Type.INFORMATION).also {
            it.setTitle(R.string.checkout_invalid_cart_title)
            it.setMessageRes(R.string.checkout_invalid_cart_error)
        }.show()
    }

    override fun openCashback(cart: Cart) {

        // The cart argument is not put into the intent; the cashback screen is opened with no
        // extras.
        val intent = Intent(context, CheckoutCashbackActivity::class.java)
        activity?.startActivityForResult(intent, 5764)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for 5764 that carry data are checked first. A null data intent skips this block
        // and only reaches hideLoading below.
        if (requestCode == 5764 && data != null) {

            // A missing code becomes an empty string, which is passed on to both showInstallments
            // and showMessage.
            val code = data.getStringExtra(CheckoutCashbackActivity.EXTRA_CODE) ?: ""
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // A missing value reads as 0f. For example, value 80 with a cart total of 80
                    // gives SUCCESS, and value 50 with the same total gives ERROR.
                    val value = data.getFloatExtra("value", 0f)
                    val floatCashBack = CartManager.cart?.total

                    // SUCCESS when the returned value is greater than or equal to the cart total
                    // as a float. A smaller value, or no cart, gives ERROR.
                    val type = if (floatCashBack != null && value >= floatCashBack) {
                        MibevelDialog.Type.SUCCESS
                    } else {
                        MibevelDialog.Type.ERROR
                    }

                    val dialog = MibevelDialog(context, type).also { cashbackDialog ->
                        cashbackDialog.setCancelable(false)
                        // Both outcomes share this title; only the dialog type and the message
                        // text differ.
                        cashbackDialog.setTitle(R.string.checkout_cashback_success)

                        if (type == MibevelDialog.Type.SUCCESS) {
                            cashbackDialog.setMessageText("O valor do cashback é maior ou igual ao valor total da compra, logo ele será usado como forma de pagamento.")
                        }
                        if (type == MibevelDialog.Type.ERROR) {
                            cashbackDialog.setMessageText("O valor do cashback é menor ao valor total da compra, logo ele será usado como desconto.")
                        }
                        // Both outcomes send the same code and value to showInstallments. Because
                        // the dialog is not cancelable, back presses and outside taps do not close
                        // it.
                        cashbackDialog.setPositiveButtonListener {
                            presenter.showInstallments(code, value)
                            cashbackDialog.dismiss()
                        }
                    }
                    dialog.show()
                    // Returning here skips hideLoading for the success path, which leaves loading
                    // as it is while the dialog is open.
                    return
                }
                // A cancelled result shows the presenter message and then falls through to
                // hideLoading. Other result codes fall through without a message.
                Activity.RESULT_CANCELED -> presenter.showMessage(code)
            }
        }

        if (data != null) {
            val selectedInstallment = try {
                Gson().fromJson(data.getStringExtra("ExtraSelectedInstallment") ?: "",
                    Installment::class.java
                )
            } catch (e: Exception) {
                null
            } ?: Installment()
        }

        // Only the four request codes this fragment starts are consumed here; any other code goes
        // to the superclass.
        when (requestCode) {
            201, 5762, 5763, 5764 -> {
                presenter.hideLoading()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Opens an information dialog prefilled with the current field text. Confirming passes the
     * edited text to the presenter, and any dismissal schedules the focus retries.
     */
    private fun showRealNameDialog(coupon: String) {
        MibevelDialog(context, MibevelDialog.Type.INFORMATION).also { dialog ->
            dialog.hideIcon()
            dialog.setTitleText(getString(R.string.coupon_currently_only, coupon))

            // The same id is looked up twice, once as a plain View to make it visible and once as
            // a TextInputLayout to set the coupon as its hint.
            val layout = dialog.findViewById<View>(R.id.dialogs_cpf_layout)
            layout?.visibility = View.VISIBLE

            val field = dialog.findViewById<TextInputLayout>(R.id.dialogs_cpf_layout)
            field?.setHint(coupon)

            dialog.setPositiveButtonTextRes(R.string.global_confirm)
            dialog.inputField.setText(views.value.text)
            dialog.setOnDismissListener { postFocusRetries() }
            dialog.setSecondaryButtonListener { dialog.dismiss() }
            dialog.setPositiveButtonListener { onConfirmValue(dialog) }
            dialog.show()
        }
    }

    //region Helper
    private fun postFocusRetries() {
        // A single runnable is posted five times on the title view, at 100, 200, 300, 400 and 500
        // ms. Each run moves focus to the title and hides the soft keyboard.
        val action = Runnable { showKeyboardForValue() }
        (1..5).forEach {
            views.title.postDelayed(action, 100L * it)
        }
    }

    private fun showKeyboardForValue() {
        views.title.requestFocus()
        MibevelUtils.hideSoftKeyboard(context, views.title)
    }

    /**
     * The dialog is dismissed before its input text is read, which also starts the focus retries
     * through the dismiss listener.
     */
    private fun onConfirmValue(dialog: MibevelDialog) {
        dialog.dismiss()
        presenter.setOptionSelected(dialog.inputField.text.toString(), true)
    }

    /**
     * Plain holder with no logic; every field must be assigned in onCreateView before any fragment
     * method reads it.
     */
    class GiftCardViews {
        lateinit var layout: View

        lateinit var removeLayout: View
        lateinit var removeButton: View
        lateinit var removeTitle: TextView

        lateinit var priceLayout: View

        lateinit var title: TextView
        lateinit var value: MibevelEditText
        lateinit var price: TextView
    }
//endregion

    companion object {
        /**
         * These static wrappers repeat the instance actions: onNextClicked matches the next-button
         * listener, and onCashbackConfirmed matches the cashback positive button.
         */
        @JvmStatic
        fun onNextClicked(fragment: CheckoutPaymentFragment) {
            AnalyticsHub.trackEvent(fragment.getString(R.string.label_next))
            fragment.presenter.showEmptyState()
        }
        @JvmStatic
        fun postFocusRetries(fragment: CheckoutPaymentFragment) = fragment.postFocusRetries()

        @JvmStatic
        fun onCashbackConfirmed(fragment: CheckoutPaymentFragment, code: String, value: Float, dialog: MibevelDialog) {
            fragment.presenter.showInstallments(code, value)
            dialog.dismiss()
        }
        /**
         * Same action as the remove button set in setCouponApplied.
         */
        @JvmStatic
        fun onRemoveClicked(fragment: CheckoutPaymentFragment) = fragment.presenter.clearFields()
        @JvmStatic
        fun showRealNameDialog(fragment: CheckoutPaymentFragment, coupon: String) = fragment.showRealNameDialog(coupon)

        @JvmStatic
        fun onConfirmValue(dialog: MibevelDialog, fragment: CheckoutPaymentFragment) = fragment.onConfirmValue(dialog)
    }
}
