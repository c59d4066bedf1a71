/*
 * Drives the checkout payment screen: it builds the list of payment options from the current cart,
 * shows it, and turns user choices into cart updates. Every coupon, gift card, cashback and
 * payment request goes through CartManager and returns to the shared defaultCartReturn callback,
 * which closes the loading dialog and rebuilds the screen from the returned cart by calling
 * fillScreen again. fillScreen also sets the two credit card flags that showEmptyState reads
 * later, so showEmptyState depends on a screen fill having run first. The companion object
 * remembers the last tracked option name across all presenter instances, so the same option is not
 * reported to analytics twice in a row.
 */
package br.com.mibevel.checkout.presentation.payment

import analytics.AnalyticsHub
import analytics.AppLogger
import android.util.Log
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.cart.manager.CartProvider
import br.com.mibevel.checkout.manager.CheckoutPaymentHelper
import br.com.mibevel.checkout.manager.CheckoutPaymentRepository
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.AddPayment
import br.com.mibevel.provider.model.CardController
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.GiftCard
import br.com.mibevel.provider.model.Installment
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.PaymentMethod
import br.com.mibevel.provider.model.PaymentRequest
import br.com.mibevel.service.singleton.StoreConfig
import app.util.JsonResponseCallback
import app.cart.CartMessagesPresenter
import cashback.cashbackOptionName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import modules.isModuleEnabled
import app.checkout.PaymentMethodGroup
import app.product.ProductItem

class CheckoutPaymentPresenter(
    view: CheckoutPaymentFragment,
    paymentManager: CheckoutPaymentRepository) : CheckoutPaymentView {

    /**
     * The constructor takes a CheckoutPaymentFragment but keeps it only through the
     * CheckoutPaymentCartView type, so the fragment must implement that interface for this
     * assignment to compile.
     */
    private val view: CheckoutPaymentCartView = view
    private val paymentRepository: CheckoutPaymentHelper = paymentManager
    /**
     * True unless the store configuration sets disableGiftCard; the value is read once, on first
     * use, and kept for the life of this presenter.
     */
    private val hasGiftCard by lazy { !StoreConfig.getBoolean(ConfigurationEnum.disableGiftCard) }
    private val giftCardName by lazy { StoreConfig.getString(ConfigurationEnum.giftCardName) }
    private var hasCreditCardOption = false
    private var creditCardMissing = false
    private val couponTitle = "CUPOM DE DESCONTO"
    /**
     * One callback instance serves every request this presenter sends; each request wraps it in
     * its own anonymous callback so that extra steps can run after it.
     */
    private val defaultCartReturn by lazy { CartReturnCallback(this) }

    /**
     * Shared handling for every cart update: both paths close the loading dialog first; success
     * also passes the returned cart to CartMessagesPresenter and refills the whole screen from it.
     */
    private class CartReturnCallback(private val presenter: CheckoutPaymentPresenter) :
        JsonResponseCallback<Cart>(Cart::class.java) {
        override fun onError(error: MibevelError) {
            presenter.view.dismissLoadingDialog()
            presenter.view.showError(error)
        }

        override fun onSuccess(json: Cart) {
            presenter.view.dismissLoadingDialog()
            CartMessagesPresenter(presenter.view, json)
            refreshScreen(presenter, json)
            presenter.view.showLoading()
        }
    }

    /**
     * Sends a special gift card built from the cashback configuration; a missing config object or
     * missing key gives an empty provider or redemption code. For example, showInstallments("X",
     * 25f) sends value 25f with isInUse true, while showMessage("X") sends value 0f with isInUse
     * false.
     */
    private fun applyGiftCard(code: String, installment: Float?, isVisible: Boolean) {
        val jsonObject = StoreConfig.getJson(ConfigurationEnum.cashback)
        val provider = jsonObject?.get("provider")?.asString ?: ""
        val redemptionCode = jsonObject?.get("redemptionCode")?.asString ?: ""
        val giftCard = GiftCard().apply {
            id = code
            this.redemptionCode = redemptionCode
            specialCard = true
            isInUse = isVisible
            value = installment ?: 0f
            this.provider = provider
        }
        view.showLoadingDialog(null)

        CartManager.instance.setGiftCard(giftCard, object : JsonResponseCallback<Cart>(Cart::class.java) {
            override fun onError(error: MibevelError) {
                defaultCartReturn.onError(error)
            }

            override fun onSuccess(json: Cart) {
                defaultCartReturn.onSuccess(json)
            }
        })
    }

    private fun fillScreen(cart: Cart) {
        // Cards from the cashback provider are left out, so the gift card slot shows the first
        // other card, or null when there is none or the cart has no payment.
        if (hasGiftCard) {
            val otherGiftCards = cart.payment?.giftCards?.filter {
                it.provider != StoreConfig.getJson(ConfigurationEnum.cashback)?.get("provider")?.asString ?: ""
            }
            view.showGiftCard(otherGiftCards?.firstOrNull())

            // A free cart clears the coupon display, whatever gift card was shown above.
            if (cart.payment?.isFree == true) {
                view.setCouponApplied(null, false)
            }
        }

        // The options are rebuilt from the cart on every fill, so selection flags set on an
        // earlier list do not carry over.
        val paymentOptions = CheckoutPaymentHelper.getPaymentRepository().getPaymentOptions(cart).toMutableList()
        // Both flags are set only by a selected id 13 option, wherever it stands in the list.
        creditCardMissing = false
        hasCreditCardOption = false
        for (method in paymentOptions) {
            when {
                // Credit card (id 13) is selected but no card is stored, so it is deselected here.
                // showEmptyState hides the cart when both flags end up true.
                method.id == 13 && method.isSelected -> {
                    when {
                        // The stored credit card is read from the CardController singleton, so
                        // this check reflects the card held at the time of the fill.
                        CardController.getInstance().creditCard1 == null -> {
                            method.isSelected = false
                            creditCardMissing = true
                        }
                        else -> creditCardMissing = false
                    }
                    hasCreditCardOption = true
                }
            }
        }

        // Added after the loop, so the id 13 check never sees the special option; when it is
        // present, the cashback option ends up after it.
        specialCardOption(cart)?.let { paymentOptions.add(it) }
        if (StoreConfig.getObjectAny(ConfigurationEnum.cashback) != null) {
            // The cashback option is added on the main thread before the options are shown
            CoroutineScope(Dispatchers.Main).launch {
                addCashbackCard(cart, paymentOptions)
                view.showPaymentOptions(paymentOptions)
                view.updateCart(cart)
            }
        } else {
            view.showPaymentOptions(paymentOptions)
            view.updateCart(cart)
        }
    }

    // Special gift card option (type -2), offered when the cart is not free and customer credit is enabled
    private fun specialCardOption(cart: Cart): PaymentMethodGroup? {
        val repository = CheckoutPaymentHelper.getPaymentRepository()
        val payment = cart.payment
        // A free cart, a cart with no payment data, or a disabled CUSTOMER_CREDIT module gives no
        // option at all.
        if (payment == null || payment.isFree || !isModuleEnabled(ModuleName.CUSTOMER_CREDIT)) {
            return null
        }
        if (cart.payment?.specialGiftCards.isNullOrEmpty()) {
            return null
        }
        // Only the first special gift card is used; its caption and in-use state become the
        // group's label and selection.
        val special = cart.payment.specialGiftCards!![0]
        return PaymentMethodGroup(
            -2,
            special.caption,
            null, special.isInUse, 0, true,
            null, emptyList(),
            repository.getTypeIcon(-2)
        )
    }


    /**
     * The installment falls back in three steps: the method's selected installment, then its first
     * available one, then a single installment of the cart total (0 when there is no cart). Only
     * the installment count is sent. After success, the options are rebuilt from the returned cart
     * and onSelected receives the group holding a method with the same id; if no group matches,
     * onSelected is not called.
     */
    private fun selectInstallmentOption(selectedMethod: PaymentMethod, onSelected: (PaymentMethodGroup) -> Unit) {
        val manager = CartManager.instance
        val cart = manager.cart
        val request = PaymentRequest()
        var installmentObj = selectedMethod.selectedInstallment
        if (installmentObj == null) {
            installmentObj = selectedMethod.availableInstallments?.firstOrNull()
            if (installmentObj == null) {
                installmentObj = Installment().apply {
                    count = 1
                    total = cart?.total ?: 0f
                    value = total
                }
            }
        }

        request.payments = mutableListOf(AddPayment().apply {
            methodId = selectedMethod.id.toString()
            installment = installmentObj.count
        })
        // The gift cards already on the cart are sent again with the request.
        request.giftCards = cart?.payment?.giftCards
        view.showLoadingDialog(null)
        Log.d("test-M", "${selectedMethod.name}\n${selectedMethod.id}")
        manager.setPayments(request, object : JsonResponseCallback<Cart>(Cart::class.java) {
            override fun onError(error: MibevelError) {
                defaultCartReturn.onError(error)
            }

            override fun onSuccess(json: Cart) {
                // This runs first, so the screen has already been refilled from the new cart when
                // the group is looked up.
                defaultCartReturn.onSuccess(json)
                val paymentOptions = CheckoutPaymentHelper.getPaymentRepository()
                    .getPaymentOptions(json).toMutableList()
                val paymentOptionGroup = paymentOptions
                    .find { m -> m.methods.any { it.method.id == selectedMethod.id } }
                for (option in paymentOptions) {
                    Log.d("test", option.paymentMethod.toString())
                }
                paymentOptionGroup?.let { onSelected(it) }

            }
        })
    }

    companion object {
        /**
         * Held in the companion object, so it is shared by every presenter instance and kept after
         * one is gone.
         */
        private var lastOptionName: String? = null
        /**
         * The companion helpers only forward to the presenter's private members, so the callbacks
         * can reach them.
         */
        private fun refreshScreen(payPresenter: CheckoutPaymentPresenter, cart: Cart) {
            payPresenter.fillScreen(cart)
        }

        private fun getView(payPresenter: CheckoutPaymentPresenter) = payPresenter.view

        private fun getGiftCardName(payPresenter: CheckoutPaymentPresenter) =
            payPresenter.giftCardName

        /**
         * True only if some gift card matches the cashback provider, is in use and holds a
         * positive value; a matching card in use with value 0f gives false, and no gift card list
         * gives false.
         */
        private fun hasActiveCashbackCard(payPresenter: CheckoutPaymentPresenter, cart: Cart): Boolean {
            return cart.payment.giftCards?.any {
                it.provider == StoreConfig.getJson(ConfigurationEnum.cashback)?.get("provider")?.asString ?: ""
                        && it.isInUse
                        && it.value > 0f
            } ?: false
        }

        /**
         * When there is no cart or card payment is not allowed, it does nothing, so the view's
         * hideLoading is not called.
         */
        private fun refreshCartIfValid(payPresenter: CheckoutPaymentPresenter) {
            val cart = CartManager.instance.cart
            val isValid = cart != null && payPresenter.paymentRepository.isCardPaymentAllowed(cart)
            if (isValid) {
                updateInstallmentLabels()
                payPresenter.view.hideLoading()
            }
        }

        /**
         * The reported installment count is the largest selected count, never below 1; for
         * selected counts 3 and 6 it is 6, and with no selected method above 1 it stays 1.
         */
        private fun updateInstallmentLabels() {
            val cart = CartManager.instance.cart ?: return

            val paymentOptions = CheckoutPaymentHelper.getPaymentRepository().getPaymentOptions(cart).toMutableList()
            val selectedMethods = cart.payment.selectedPaymentMethods ?: return
            var installments = 1
            selectedMethods.forEach {
                if ((it?.selectedInstallment?.count ?: 0) > installments) {
                    installments = it.selectedInstallment.count
                }
            }
            for (item in paymentOptions) {
                // A selected option is reported only when its name differs from the last one
                // stored; the name is stored even when nothing is tracked, so with several
                // selected options the last one wins.
                if (item.isSelected && item.name != lastOptionName) {
                    val firstMethod = item.methods?.get(0)?.method
                    val totals = firstMethod?.availableInstallments

                    if (totals != null) {
                        // The reported amount is the first available installment total of the
                        // group's first method, not the cart total.
                        AnalyticsHub.trackAddPaymentInfoDetails(
                            item.name.uppercase(),
                            item.methods?.get(0)?.method?.availableInstallments?.firstOrNull()?.total ?: 0f,
                            item.methods?.get(0)?.method?.id ?: 0,
                            installments,
                            ArrayList(cart.items.map { ProductItem(it.id, it.name) }))
                    }
                    lastOptionName = item.name
                    item.paymentMethod?.id
                }
            }

        }
    }

    /**
     * If the cart already lists this method among its selected ones, no request is sent and only
     * the validity refresh runs. Otherwise it uses the same installment fallback as
     * selectInstallmentOption, but it sends the installment value as well as the count.
     */
    private fun applyPaymentMethod(method: PaymentMethod) {
        val cart = CartManager.instance.cart
        val isMethodSelected = cart?.payment?.selectedPaymentMethods
            ?.any { it.id == method.id }
            ?: false
        if (isMethodSelected) {
            refreshCartIfValid(this)
            return
        }
        val requestedInstallment: Installment = method.selectedInstallment ?: method.availableInstallments?.firstOrNull() ?: Installment().apply {
            count = 1
            total = cart?.total ?: 0.0f
            value = total
        }
        val request = PaymentRequest()
        val paymentToAdd = AddPayment().apply {
            methodId = method.id.toString()
            installment = requestedInstallment.count
            value = requestedInstallment.value
        }
        request.payments = mutableListOf(paymentToAdd)
        request.giftCards = cart?.payment?.giftCards
        view.showLoadingDialog(null)
        CartManager.instance.setPayments(request, object : JsonResponseCallback<Cart>(Cart::class.java) {
            override fun onError(error: MibevelError) {
                defaultCartReturn.onError(error)
            }
            override fun onSuccess(json: Cart) {
                // The validity refresh runs after the screen has been refilled from the returned
                // cart.
                defaultCartReturn.onSuccess(json)
                refreshCartIfValid(this@CheckoutPaymentPresenter)
            }
        })
    }


    override fun showEmptyState() {
        val cart = CartManager.instance.cart ?: return
        // Passing false tracks only the gift items, without the payment info event.
        sendGiftItems(false)
        // A missing stored credit card is checked before card permission, so it shows the
        // invalid-cart dialog even when card payment is allowed.
        when {
            (hasCreditCardOption && creditCardMissing) -> view.showInvalidCart()
            paymentRepository.isCardPaymentAllowed(cart) -> {
                updateInstallmentLabels()
                view.hideLoading()
            }
            else -> view.showInvalidCart()
        }
    }

    /**
     * A coupon is sent as a gift card holding only a redemption code and an in-use flag;
     * clearFields uses this with an empty code and false.
     */
    override fun setOptionSelected(couponCode: String, inUse: Boolean) {
        view.showLoadingDialog(null)
        val card = GiftCard()
        card.redemptionCode = couponCode
        card.isInUse = inUse
        CartManager.instance.setGiftCard(card, object : JsonResponseCallback<Cart>(Cart::class.java) {
            override fun onSuccess(json: Cart) {
                defaultCartReturn.onSuccess(json)
                // Analytics and the coupon message run only when the returned cart still holds a
                // gift card.
                if (json.payment.giftCards?.isNotEmpty() == true) {
                    // A merchant seller payment total of exactly 0f means the coupon covers the
                    // whole order, which counts as a checkout for tracking and shows the coupon
                    // message with the configured gift card name.
                    sendGiftItems(json.totalizer.totalOfMerchantSellerPayment == 0f)
                    AnalyticsHub.trackCouponApplied(couponCode)
                    if (json.totalizer.totalOfMerchantSellerPayment == 0f) {
                        getView(this@CheckoutPaymentPresenter)
                            .showCouponMessage(getGiftCardName(this@CheckoutPaymentPresenter))
                    }
                }
            }

            override fun onError(error: MibevelError) {
                defaultCartReturn.onError(error)
            }
        })
    }

    override fun init() {
        // The presenter's own hideLoading runs next; it fills the screen, unlike the view's
        // hideLoading.
        view.setCouponApplied(giftCardName, hasGiftCard)
        hideLoading()
    }

    private fun sendGiftItems(isCheckout: Boolean) {
        val cart = CartManager.instance.cart ?: return
        // Only the innermost loop is left on a null item, so the remaining items and gifts are
        // still tracked.
        cart.gifts?.forEach { gift ->
            gift.availableItems.forEach { item ->
                if (item == null)
                    return@forEach
                AnalyticsHub.trackGiftSelection(
                    item.skuId,
                    item.sellerId,
                    item.name,
                    item.skuName
                )
            }
        }

        if (isCheckout) {
            // Payment info is tracked under the coupon title with the cart total, method id 1 and
            // one installment.
            AnalyticsHub.trackAddPaymentInfoDetails(
                    couponTitle,
                    cart.total,
                    1,
                    1,
                    ArrayList(cart.items.map { ProductItem(it.id, it.name) }))
        }
    }

    override fun hideLoading() {
        // CartProvider.defaultValue runs before the cart is read; with no cart, nothing else
        // happens.
        CartProvider.defaultValue()
        CartManager.instance.cart?.let {
            fillScreen(it)
            view.showLoading()
        }
    }

    override fun showMessage(code: String) {
        // Sends the cashback card with no value and not in use.
        applyGiftCard(code, null, false)
    }

    override fun showInstallments(code: String, total: Float) {
        // Sends the cashback card in use with the given total as its value.
        applyGiftCard(code, total, true)
    }

    override fun selectPaymentMethod(option: PaymentMethodGroup) {
        // Branch order decides the result. A group with a direct paymentMethod is applied before
        // its id is checked. The listed ids go to installment selection only when order is 1. Id
        // -1 opens the two-card screen only when order is 2 or more.
        when {
            option.paymentMethod != null -> applyPaymentMethod(option.paymentMethod!!)
            option.id == 18 -> view.openPromissoryPayment(option)
            // Id 2 with an order other than 1, and -1 with an order below 2, fall through to the
            // else branch. For example, id 2 with order 2 and three methods ends in
            // showAvailableOptions.
            option.id == 2 && option.order == 1 -> selectInstallmentOption(
                    option.methods.first().method) { view.openOneCardPayment(it) }
            option.id == -1 && option.order >= 2 -> view.openTwoCardsPayment(option)
            (option.id == 20
                || option.id == 26
                || option.id == 25
                || option.id == 23
                || option.id == 22
                || option.id == 15
                || option.id == 31
                || option.id == 36) && option.order == 1 -> selectInstallmentOption(
                    option.methods.first().method) { view.openOneCardPayment(it) }
            else -> {
                // Without a cart, the else branch returns without any view update.
                val cart = CartManager.instance.cart ?: return
                if (option.id == -2) {
                    // A special option with no special gift card on the cart is logged and nothing
                    // opens.
                    val specialCard = cart.payment?.specialGiftCards?.firstOrNull() ?: run {
                        AppLogger.e(
                                this::class.java.simpleName,
                                "Trying to select Special Gift Card, but there is no Special Gift Card")
                        return
                    }

                    view.openSpecialGiftCard(specialCard)
                } else if (option.id == 13) {
                    view.openCustomerCredit(option)
                } else if (option.id == 19) {
                    view.openCashback(cart)
                } else if (option.methods.isEmpty()) {
                    view.showError(br.com.mibevel.provider.model.MibevelError())
                    AppLogger.e(
                            this::class.java.simpleName,
                            "Payment type does not have options. CartId='${cart.id}'. PaymentType=${option.id}")
                } else if (option.methods.size == 1) {
                    // A group with one method is applied directly, so no chooser is shown.
                    applyPaymentMethod(option.methods.first().method)
                } else {
                    // With several methods, the repository picks the groups to offer for this
                    // cart.
                    val activeOptions = CheckoutPaymentHelper.getPaymentRepository()
                        .getMethodGroups(cart, option)
                    view.showAvailableOptions(activeOptions)
                }
            }
        }
    }


    override fun clearFields() {
        setOptionSelected("", false)
    }

    // Cashback option (type 19), selected when a cashback gift card is in use
    private fun addCashbackCard(cart: Cart, paymentOptions: MutableList<PaymentMethodGroup>) {
        // A new cashback group is built on every fill, so its selection always matches the current
        // cart's gift cards.
        val cashbackPayment = PaymentMethodGroup(
            19,
            cashbackOptionName(),
            null, false, 0, true,
            null, emptyList(),
            CheckoutPaymentHelper.getPaymentRepository().getTypeIcon(19)
        )
        cashbackPayment.isSelected = hasActiveCashbackCard(this, cart)
        paymentOptions.add(cashbackPayment)
    }
}
