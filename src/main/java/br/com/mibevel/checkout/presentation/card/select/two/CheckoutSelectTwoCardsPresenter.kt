/*
 * Drives the screen that splits one checkout between two cards. resolveCardSelection turns each
 * slot (0 and 1) into a triple: the card input, the option to show, and the matching option from
 * previousPaymentOption. updatePaymentViews pushes those triples to the view. The user actions
 * build two AddPayment entries and send them to CartManager.setPaymentList. onCallbackAttached
 * must run first, because it sets the lateinit payment group that almost every path reads.
 */
package br.com.mibevel.checkout.presentation.card.select.two

import analytics.AppLogger
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.checkout.manager.CheckoutPaymentHelper
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.AddPayment
import br.com.mibevel.provider.model.CardController
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CreditCard
import br.com.mibevel.provider.model.Installment
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.singleton.StoreConfig
import app.checkout.CreditCardInput
import app.checkout.PaymentMethodGroup
import app.checkout.PaymentMethodOption
import app.util.comparison.ComparisonUtils
import app.util.JsonResponseCallback

/**
 * The view is taken as the activity but stored as CheckoutSelectTwoCardsView, so the activity must
 * implement that interface.
 */
class CheckoutSelectTwoCardsPresenter(view: CheckoutSelectTwoCardsActivity, private val paymentManager: CheckoutPaymentHelper) : CardSelectTwoCallback {

    /**
     * Set by loadPaymentOptions and cleared when its id differs from payment.id; its methods
     * supply the third element of each resolved triple.
     */
    private var previousPaymentOption: PaymentMethodGroup? = null
    internal val view:CheckoutSelectTwoCardsView = view
    /**
     * Reading this before onCallbackAttached throws UninitializedPropertyAccessException.
     */
    private lateinit var payment: PaymentMethodGroup

    private val cardController: Lazy<CardController> = lazy { CardController.getInstance() }
    /**
     * Both lazies run on first use, so the store config is read once for each presenter.
     */
    private val hideInstallmentsIfHasOnlyOneAvailable: Lazy<Boolean> = lazy { StoreConfig.getBoolean(ConfigurationEnum.shouldHideInstallmentsInCheckout) }

    /**
     * The views are enabled only when both slots have a previous option; otherwise the four
     * controls are switched off together.
     */
    private fun updatePaymentViews() {
        val resolveCardOne: Triple<CreditCardInput?, PaymentMethodOption, PaymentMethodOption?> = resolveCardSelection(0)
        val resolveCardTwo: Triple<CreditCardInput?, PaymentMethodOption, PaymentMethodOption?> = resolveCardSelection(1)


        view.showCardWarning(resolveCardOne.first, resolveCardOne.second.rules?.numberMask)
        view.showCardError(resolveCardTwo.first, resolveCardTwo.second.rules?.numberMask)

        if (resolveCardOne.third != null && resolveCardTwo.third != null) {
            view.showCardsEnabled(true)
            view.setProgressVisible(true)

            // Hidden only when there is exactly one installment and the config flag is true; for
            // example, 3 installments give true, and 1 installment with the flag false gives true.
            view.setLoadingVisible(resolveCardOne.third!!.method.availableInstallments.size != 1 || !hideInstallmentsIfHasOnlyOneAvailable.value)
            view.setConfirmEnabled(resolveCardTwo.third!!.method.availableInstallments.size != 1 || !hideInstallmentsIfHasOnlyOneAvailable.value)

            view.showInterestRate(resolveCardOne.third!!.method.selectedInstallment.total)
            view.showTotal(resolveCardTwo.third!!.method.selectedInstallment.total)

            view.showSelectedInstallment(resolveCardOne.third!!.method.selectedInstallment)
            view.showInstallmentOptions(resolveCardTwo.third!!.method.selectedInstallment)
        } else {
            view.showCardsEnabled(false)
            view.setProgressVisible(false)
            view.setLoadingVisible(false)
            view.setConfirmEnabled(false)
        }
    }

    /**
     * When the slot has no card, or no option in payment matches the card's paymentSystem, it
     * returns (null, the initial option, null). Otherwise it copies the cart's installments for
     * slot i onto the card, and then onto the kept previous option.
     */
    private fun resolveCardSelection(i:Int): Triple<CreditCardInput?, PaymentMethodOption, PaymentMethodOption?> {
        val cart:Cart? = CartManager.cart
        // getOrNull means a cart with fewer than i+1 selected methods gives null here instead of
        // throwing.
        val currentInstallmentCard:List<Installment>? = cart?.payment?.selectedPaymentMethods?.getOrNull(i)?.availableInstallments
        val card:CreditCard? = cardController.value.getCard(i)

        if (card == null) {
            return Triple(null, getInitialMethodWhenStartingAddCard(), null)
        }
        card.setAvailableInstallments(currentInstallmentCard)
        // Matching compares the option id's string form with the card's paymentSystem string.
        val method: PaymentMethodOption = payment.methods.firstOrNull {it.method.id.toString() == card.paymentSystem} ?: return Triple(null, getInitialMethodWhenStartingAddCard(), null)
        // Tries the option at the same index first, then any option with the card's paymentSystem.
        // An index option with a different id is passed over. A kept option gets the card's
        // installments written onto it.
        val selectedMethod = Triple(CreditCardInput(card, method.rules?.numberMask, false), method,
                (previousPaymentOption?.methods?.getOrNull(i)
                        ?.takeIf { it.method.id.toString() == card.paymentSystem }
                        ?: previousPaymentOption?.methods?.firstOrNull {it.method.id.toString() == card.paymentSystem})
                        ?.apply { this.method.availableInstallments = card.availableInstallments })
        return selectedMethod
    }

    /**
     * The sort is lazy so it runs only when a fallback is needed; first() throws if
     * payment.methods is empty.
     */
    private fun getInitialMethodWhenStartingAddCard(): PaymentMethodOption {
        // Find method with larger number of digits
        val optionWithHigherDigitsCount = lazy { payment.methods.sortedWith(HashCountComparator()).first() }

        // For example, with masks of 15 and 16 '#', any other group id takes the 16-digit one
        // through the comparator.
        return when (payment.id) {
            // These groups prefer the option masked with 16 digits
            2, -1 ->
                payment.methods.firstOrNull { it.rules?.numberMask == "#### #### #### ####" } ?: optionWithHigherDigitsCount.value

            // Elsewhere pick the one with most digits
            else -> optionWithHigherDigitsCount.value

        }
    }

    /**
     * Counts '#' in each mask, with a missing mask counting as 0. Passing second before first
     * reverses the order ComparisonUtils.compare gives, so the sort above puts the higher count
     * first. Elements must be PaymentMethodOption for the casts to hold.
     */
    class HashCountComparator<T> : Comparator<T> {
        override fun compare(first: T, second: T): Int {
            return ComparisonUtils.compare(
                    (second as PaymentMethodOption).rules?.numberMask?.count { it == '#' } ?: 0,
                    (first as PaymentMethodOption).rules?.numberMask?.count { it == '#' } ?: 0)
        }
    }

    /**
     * The amount is for slot i and the other slot gets the rest of the cart total. A missing cart
     * returns silently, zero or less dismisses the dialog, and the full total or more clears the
     * selection.
     */
    override fun onInstallmentAmountChanged(amount: Float, i: Int) {
        val manager:CartManager = CartManager
        val cart:Cart = manager.cart ?: return

        if (amount <= 0) {
            view.dismissDialog()
            return
        } else if (amount >= cart.total) {
            view.clearSelection()
            return
        }

        // With a total of 100 and amount 30: i=0 gives (30, 70), and i=1 gives (70, 30).
        val values:Pair<Float, Float> = if (i == 0) Pair(amount, cart.total - amount) else Pair(cart.total - amount, amount)
        val resolveCardOne:Triple<CreditCardInput?, PaymentMethodOption, PaymentMethodOption?> = resolveCardSelection(0)
        val resolveCardTwo:Triple<CreditCardInput?, PaymentMethodOption, PaymentMethodOption?> = resolveCardSelection(1)
        val cards:Pair<Triple<CreditCardInput?, PaymentMethodOption, PaymentMethodOption?>, Triple<CreditCardInput?, PaymentMethodOption, PaymentMethodOption?>> = Pair(resolveCardOne, resolveCardTwo)

        if (cards.first.first == null || cards.second.first == null) {
            AppLogger.log(CheckoutSelectTwoCardsPresenter::class.java.simpleName, "Trying to set payment while card aren't selected")
            return
        }

        val currentInstallment:Installment? = (if (i == 0) cards.first.third?.method?.selectedInstallment else cards.second.third?.method?.selectedInstallment)

        // A null installment fails the count check, so the request goes ahead; the float
        // comparison is exact.
        if (currentInstallment?.count == 1
                && currentInstallment?.value?.toFloat() == amount) {
            // Don't made any change if value is the same
            view.hideCardList()
            return
        }

        // Both payments are reset to one installment whenever the split changes.
        val payments:List<AddPayment> = listOf(
                buildAddPayment(cards.first, 1, values.first),
                buildAddPayment(cards.second, 1, values.second))

        view.showLoadingDialog(null)
        manager.setPaymentList(payments, CardsCartCallback(this))
    }

    /**
     * If both cards are present but either lacks a previous option, the total is split in half. If
     * only one card is present, it just refreshes the views; with no cards, nothing happens.
     */
    override fun onCardsCleared() {
        val cards:Pair<Triple<CreditCardInput?, PaymentMethodOption, PaymentMethodOption?>, Triple<CreditCardInput?, PaymentMethodOption, PaymentMethodOption?>> = Pair(resolveCardSelection(0), resolveCardSelection(1))

        if (cards.first.first != null && cards.second.first != null) {
            if (cards.first.third == null || cards.second.third == null) {
                val manager:CartManager = CartManager
                val cart:Cart? = manager.cart
                if (cart != null) {
                    // 50% of the total for each payment
                    val payments:List<AddPayment> = listOf(
                            buildAddPayment(cards.first, 1, cart.total / 2),
                            buildAddPayment(cards.second, 1, cart.total / 2))

                    view.showLoadingDialog(null)
                    manager.setPaymentList(payments, object : JsonResponseCallback<Cart>(Cart::class.java) {

                        override fun onError(error: MibevelError) {
                            view.dismissLoadingDialog()
                            view.showError(error)
                        }

                        override fun onSuccess(cart: Cart) {
                            view.dismissLoadingDialog()
                            // loadPaymentOptions must come first because updatePaymentViews reads
                            // the previousPaymentOption it sets.
                            loadPaymentOptions(cart)
                            updatePaymentViews()
                        }
                    })
                }
            }
        } else if (cards.first.first != null || cards.second.first != null) {
            updatePaymentViews()
        }
    }

    /**
     * Both payments are rebuilt from their current installment count and total, and only the entry
     * at index gets the new count; an index other than 0 or 1 throws.
     */
    override fun onInstallmentChosen(index: Int, installment: Installment) {
        val cards:Pair<Triple<CreditCardInput?, PaymentMethodOption, PaymentMethodOption?>, Triple<CreditCardInput?, PaymentMethodOption, PaymentMethodOption?>> = Pair(resolveCardSelection(0), resolveCardSelection(1))

        if (cards.first.first == null || cards.second.first == null) {
            AppLogger.log(CheckoutSelectTwoCardsPresenter::class.java.simpleName, "Trying to update installment while card aren't selected")
            return
        }
        if (cards.first.third == null || cards.second.third == null) {
            AppLogger.log(CheckoutSelectTwoCardsPresenter::class.java.simpleName, "Trying to update installment while payment aren't selected")
            return
        }

        val payments:List<AddPayment> = listOf(
                buildAddPayment(
                        cards.first, cards.first.third!!.method.selectedInstallment.count,
                        cards.first.third!!.method.selectedInstallment.total),
                buildAddPayment(
                        cards.second, cards.second.third!!.method.selectedInstallment.count,
                        cards.second.third!!.method.selectedInstallment.total))

        if (payments[index].installment == installment.count) {
            // Don't made any change if value is the same
            return
        }

        payments[index].installment = installment.count

        view.showLoadingDialog(null)
        CartManager.setPaymentList(payments, CardsRefreshCallback(this))

    }

    /**
     * The checks run in order and the first missing piece decides which view call is made;
     * hideAddCardButton is reached only when both cards, both options and both installments are
     * present.
     */
    override fun onSelectionDone() {
        val cards:Pair<Triple<CreditCardInput?, PaymentMethodOption, PaymentMethodOption?>, Triple<CreditCardInput?, PaymentMethodOption, PaymentMethodOption?>> = Pair(resolveCardSelection(0), resolveCardSelection(1))
        if (cards.first.first == null) {
            view.showAddCardButton()
            return
        } else if (cards.second.first == null) {
            view.showCardsLoaded()
            return
        } else if (cards.first.third == null) {
            view.showCardList()
            return
        } else if (cards.second.third == null) {
            view.refreshCards()
            return
        } else if (cards.first.third!!.method?.selectedInstallment == null) {
            view.showNoInstallments()
            return
        } else if (cards.second.third!!.method?.selectedInstallment == null) {
            view.showEmptyState()
            return
        }
        view.hideAddCardButton()
    }

    override fun onCardSelected(i: Int) {
        val resolvedCard:Triple<CreditCardInput?, PaymentMethodOption, PaymentMethodOption?> = resolveCardSelection(i)
        val installmentList:List<Installment> = resolvedCard.third?.method?.availableInstallments ?: return
        // This gives -1 when the current count is not in the list; with no previous option, the
        // method returns before reaching the view.
        val selectedInstallment:Int = installmentList.indexOfFirst {it.count == resolvedCard.third!!.method.selectedInstallment.count}
        view.showInstallmentList(installmentList, i, selectedInstallment)
    }

    override fun onCallbackAttached(option: PaymentMethodGroup) {
        payment = option
        // Passing null makes loadPaymentOptions fall back to CartManager.cart.
        loadPaymentOptions(null)
        updatePaymentViews()
    }

    private fun buildAddPayment(triple: Triple<CreditCardInput?, PaymentMethodOption, PaymentMethodOption?>, installment: Int, value: Float): AddPayment {

        return AddPayment().apply {
            methodId = triple.second.method.id.toString()
            this.installment = installment
            this.value = value
            // The account id stays null when the slot has no card input.
            accountId = triple.first?.card?.accountId
        }
    }


    /**
     * These let code holding a presenter reach its private load and refresh steps.
     */
    companion object {
        // The callbacks' names for the two steps a new cart takes.
        fun loadPaymentOptionsFor(presenter: CheckoutSelectTwoCardsPresenter, cart: Cart) = presenter.loadPaymentOptions(cart)
        fun refreshPaymentViews(presenter: CheckoutSelectTwoCardsPresenter) = presenter.updatePaymentViews()
    }

    /**
     * A given cart wins over CartManager.cart; if both are null, the earlier option is kept unless
     * the id check below clears it.
     */
    private fun loadPaymentOptions(cart: Cart?) {
        val currentCart:Cart? = cart ?: CartManager.cart
        currentCart?.let {
            previousPaymentOption = paymentManager.getPaymentOption(it)
            view.showCartTotals(it)
        }
        // This drops options from another group, so resolveCardSelection never matches against
        // them.
        if (previousPaymentOption == null || previousPaymentOption?.id != payment.id) {
            previousPaymentOption = null
        }
    }
}
