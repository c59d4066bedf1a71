/*
 * Holds the state of the credit screen and turns user actions into cart payment requests.
 * applyGiftCard must run first: it stores the gift card, or the payment option with its first
 * resolved PaymentMethod. selectInstallment records the user's installment choice.
 * setCreditEnabled then submits either an installment payment through setPaymentList or the gift
 * card through setPayments. Both paths close the loading dialog on error or success, and a success
 * finishes the activity.
 */
package br.com.mibevel.checkout.presentation.customerCredit

import app.checkout.PaymentMethodGroup
import app.util.JsonResponseCallback
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.checkout.manager.CheckoutPaymentRepository
import br.com.mibevel.provider.model.AddPayment
import br.com.mibevel.provider.model.CardController
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CreditCard
import br.com.mibevel.provider.model.GiftCard
import br.com.mibevel.provider.model.Installment
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.PaymentMethod
import br.com.mibevel.provider.model.PaymentRequest
import com.google.gson.Gson

class CustomerCreditPresenter(private val view: CustomerCreditActivity) : CustomerCreditContract {

    /**
     * A shared card store; the presenter writes the special credit card into it at slot
     * NO_SELECTION.
     */
    private val cardController: CardController = CardController.getInstance()
    private var installment: Installment? = null
    private var paymentOption: PaymentMethodGroup? = null
    private var paymentMethod: PaymentMethod? = null

    /**
     * Set only by the payment option path, to true when the resolved method has type 13.
     */
    private var creditApplied = false

    override fun isCreditApplied() = creditApplied
    /**
     * Only assigned when applyGiftCard receives a gift card. The disabled branch of
     * setCreditEnabled reads it, so that branch requires the gift card path.
     */
    private lateinit var gift: GiftCard

    /*
     * When a gift card is given it is shown; otherwise the given payment option is used.
     */
    override fun applyGiftCard(giftCard: GiftCard?, paymentOption: PaymentMethodGroup?) {
        // Without a cart the view is left untouched.
        val cart = CartManager.instance.cart ?: return
        if (giftCard != null) {
            this.gift = giftCard
            if (giftCard.isInUse) {
                view.showCreditApplied()
            } else {
                view.setCreditLoading(false)
            }
            view.updateCreditTotals(newBalance = giftCard.balance, has_payment_methods = false, hideControls = false)
        } else if (paymentOption != null) {
            this.paymentOption = paymentOption
            val availablePaymentMethods =
                CheckoutPaymentRepository.instance.getMethodGroups(cart, paymentOption)
            // Only the first group returned by the repository is used.
            this.paymentMethod = (availablePaymentMethods[0] as PaymentMethodGroup).paymentMethod
            creditApplied = paymentMethod?.let { it.type == 13 } ?: false
            view.showCartSummary(cart, creditApplied)

            view.setCreditLoading(creditApplied)
            // A missing method counts as 0 credit. For example, availableCredit 50 against a total
            // of 80 gives hideControls true.
            view.updateCreditTotals(newBalance = paymentMethod?.availableCredit ?: 0f,
                has_payment_methods = creditApplied, hideControls = (paymentMethod?.availableCredit
                        ?: 0f) < cart.total)
        }
    }

    override fun clearCredit() {
        // If any link in the chain is null, it returns silently and no picker is shown.
        val installments = paymentOption?.methods?.get(0)?.method?.availableInstallments ?: return
            view.showInstallments(-1, installments)
    }

    override fun selectInstallment(installment: Installment) {
        this.installment = installment
        view.showSelectedInstallment(installment)
    }

    override fun setCreditEnabled(enabled: Boolean) {
        if (enabled) {
            // Without a selected installment nothing is sent, and an error dialog is shown
            // instead.
            if (installment == null) {
                view.showCreditEmpty()
                return
            }

            // This card carries no number or document, only the installment's deadlines and
            // interest rate plus the method's accountId, marked with type 13.
            val specialCreditCard = CreditCard().apply {
                deadLines = installment?.deadLines
                accountId = paymentMethod?.accountId
                installment?.let { interestRate = it.interestRate }
                saveCard = null
                document = null
                cardNumber = null
                type = 13
            }
            cardController.setCard(CustomerCreditActivity.NO_SELECTION, specialCreditCard)

            val payment = AddPayment().apply {
                // The check above guarantees installment is set here.
                value = this@CustomerCreditPresenter.installment!!.value
                methodId = paymentOption?.methods?.get(0)?.method?.id.toString()
                deadLines = this@CustomerCreditPresenter.installment?.deadLines
                installment = this@CustomerCreditPresenter.installment?.count!!
            }

            view.showLoadingDialog(null)
            CartManager.instance.setPaymentList(listOf(payment), object : JsonResponseCallback<Cart>(Cart::class.java) {
                override fun onError(error: MibevelError) {
                    view.dismissLoadingDialog()
                    view.showError(error)
                }

                override fun onSuccess(responseObject: Cart) {
                    val cart: Cart = responseObject

                    view.dismissLoadingDialog()
                    view.finishWithPayment()
                }

            })
        } else {
            val cart = CartManager.instance.cart ?: return
            // The balance check is skipped for a card already in use. For example, balance 30
            // against a total of 45 shows the insufficient balance dialog and sends nothing.
            if (!gift.isInUse && gift.balance < cart.total) {
                view.showInsufficientBalance()
                return
            }

            // The Gson round trip builds a separate GiftCard instance, so the stored gift object
            // is never sent or altered directly.
            val sentGiftCard: GiftCard = Gson().let { it.fromJson(it.toJson(gift), GiftCard::class.java) }.apply {
                isInUse = gift.isInUse
            }

            val giftCards: List<GiftCard> = listOf(sentGiftCard)
            val paymentRequest = PaymentRequest().apply {
                this.giftCards = giftCards
            }

            view.showLoadingDialog(null)
            CartManager.instance.setPayments(paymentRequest, object : JsonResponseCallback<Cart>(Cart::class.java) {
                override fun onError(error: MibevelError) {
                    view.dismissLoadingDialog()
                    view.showError(error)
                }

                override fun onSuccess(responseObject: Cart) {
                    val cart = responseObject

                    view.dismissLoadingDialog()
                    view.finishWithPayment()
                }

            })
        }
    }
}
