/*
 * Presents a choice of credit cards for one payment method group and tracks which card and
 * installment are selected. It builds the option list from the cart's credit cards and the
 * controller's saved cards, keeping only brands the group accepts. showCardOption must run first
 * because it sets the lateinit paymentOption that the other methods read. From there, selectCard
 * picks an installment index and showSelectedCard renders the card. showCardName then writes the
 * CVV and type into the chosen card and stores it back in the controller at cardIndex.
 */
package br.com.mibevel.checkout.presentation.card.choose

import analytics.AppLogger
import app.checkout.CreditCardInput
import app.checkout.PaymentMethodGroup
import app.checkout.PaymentMethodOption
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.model.CardController
import br.com.mibevel.provider.model.CreditCard
import br.com.mibevel.provider.model.Installment
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.RequestCardRemove
import cart.service.CartService
import cart.service.RemoveCardCallback
import com.google.gson.Gson

open class CheckoutChooseCardPresenter(
    view: CheckoutChooseCardActivity,
    private val cardController: CardController
) : CardChooseListener {

    private val view: CardChooseView = view
    /**
     * Read once when the presenter is built and 0 when there is no cart; it is the amount of the
     * single fallback installment.
     */
    private val cartTotal = CartManager.cart?.total ?: 0f
    // Hides the installment picker when a card offers a single installment
    private val hideInstallmentsIfHasOnlyOneAvailable by lazy { true }
    /**
     * Slot in the card controller that getCard reads from and setCard writes to.
     */
    private var cardIndex: Int = 0
    private var cardOptions = emptyList<CreditCardInput>()
    private var selectedCardIndex = -1
    /**
     * -1 means no installment is chosen yet, which makes showCardName open the installment list
     * instead of saving.
     */
    private var selectedInstallmentIndex = -1
    private lateinit var paymentOption: PaymentMethodGroup
    /**
     * When true, the installment picker is disabled and showCardName passes a null installment to
     * the view.
     */
    private var locked = false

    /**
     * Expects selectedCardIndex to point into cardOptions, since it indexes the list directly; it
     * stops without rendering if no method matches the card's brand.
     */
    private fun showSelectedCard() {
        val option = cardOptions[selectedCardIndex]
        val paymentMethod = findPaymentMethod(option.card) ?: return

        CartManager.cart?.let {
            view.showCartCards(it)
        }
        val rules = paymentMethod.rules
        val masks = rules?.codeMask ?: ""
        val hint = rules?.hint
        val visible = rules?.isVisible ?: true
        val editable = rules?.isEditable ?: true

        view.showCardDetails(masks, visible, editable, hint)

        if (visible) {
            view.showCardNotFound(option.card.cvv)
        }
        // Example: a null list gives size null, which is not 1, so the picker stays selectable; a
        // one-entry list hides it while unlocked.
        val hasListInstallments = if (!locked) {
            val list = paymentMethod.method.availableInstallments
            if (list?.size != 1 || !hideInstallmentsIfHasOnlyOneAvailable) {
                true
            } else {
                false
            }
        } else {
            false
        }
        view.setCardSelectable(hasListInstallments)

        val installments = paymentMethod.method.availableInstallments
        if (!installments.isNullOrEmpty()) {
            // getOrNull turns the -1 "none chosen" index into a null installment instead of
            // throwing.
            view.showInstallment(installments.getOrNull(selectedInstallmentIndex))
        } else {
            // With no installments, the whole cart total is shown as one installment with 0 as the
            // last argument.
            view.showInstallment(Installment(1, cartTotal, cartTotal, 0f))
        }
    }

    /**
     * Cart cards come first with the flag true, then saved cards with the flag false; cards whose
     * brand is not in the group are dropped from both.
     */
    private fun buildCardOptions(): ArrayList<CreditCardInput> {
        val brands = paymentOption.methods.map {
            it.method.brand
        }
        // Card type 2 is used when the payment option carries no id
        val mibevelType = if (paymentOption.id != -1) paymentOption.id else 2
        val availableCards = ArrayList<CreditCardInput>()

        CartManager.cart?.payment?.creditCards?.let { cardList ->
            val arrayCards = cardController.arrayCards ?: emptyList()

            cardList.forEach { creditCard ->
                if (brands.contains(creditCard.brand)) {
                    // A controller card with the same account and number supplies the CVV that the
                    // cart card lacks.
                    val card = arrayCards.firstOrNull {
                        it.accountId == creditCard.accountId &&
                                it.cardNumber == creditCard.cardNumber
                    }
                    val mask = findPaymentMethod(creditCard)?.rules?.numberMask
                    if (card == null) {
                        availableCards.add(CreditCardInput(creditCard, mask, true))

                    } else {
                        // The JSON round trip builds a separate CreditCard, so setting its CVV
                        // leaves the cart's own card object unchanged.
                        Gson().let {
                            val cardToAdd = it.fromJson(it.toJson(creditCard), CreditCard::class.java)
                            cardToAdd.cvv = card.cvv
                            availableCards.add(CreditCardInput(cardToAdd, mask, true))
                        }
                    }
                }
            }
        }

        // Saved cards must also match the group's type, using the same id-or-2 rule as
        // mibevelType.
        cardController.savedCards?.forEach { creditCard ->
            if (creditCard.type == mibevelType && brands.contains(creditCard.brand)) {
                val mask = findPaymentMethod(creditCard)?.rules?.numberMask
                availableCards.add(CreditCardInput(creditCard, mask, false))
            }

        }
        return availableCards
    }

    override fun showCardOption(option: PaymentMethodGroup, cardIndex: Int, locked: Boolean) {
        this.paymentOption = option
        this.cardIndex = cardIndex
        this.locked = locked

        val cardOptions = buildCardOptions()
        this.cardOptions = cardOptions
        if (cardOptions.isNotEmpty()) {
            // Preselects the card already stored at cardIndex, matched by brand and number;
            // indexOfFirst gives -1 when nothing matches, which falls back to 0.
            val card = CardController.getInstance().getCard(cardIndex)
            this.selectedCardIndex = cardOptions.indexOfFirst {
                card != null && it.card.brand == card.brand && it.card.cardNumber == card.cardNumber
            }
            if (selectedCardIndex < 0 || selectedCardIndex >= this.cardOptions.size) {
                selectedCardIndex = 0
            }
            view.showCardsByCategory(selectedCardIndex, cardOptions)
            selectCard(selectedCardIndex)
        } else {
            hideLoading()
        }
    }

    /**
     * Sends a card removal request for the account and cart; the loading dialog stays up until
     * either callback runs, and an error shows the no-cards state.
     */
    override fun showCardAlias(accountId: String, cartId: String) {
        val callback = object : RemoveCardCallback {
            override fun onSuccess() {
                view.dismissLoadingDialog()
                view.hideNoCards()
            }

            override fun returnError(error: MibevelError) {
                view.dismissLoadingDialog()
                view.showNoCards()
            }
        }
        val card = RequestCardRemove(accountId, cartId)

        view.showLoadingDialog(null)
        CartService.getInstance().removeCreditCard(card, callback)
    }

    /**
     * Installment rules: one option gives 0; an existing selection is matched by count and stays
     * -1 if absent; no selection gives 0 when locked, else -1; no method or no installments gives
     * 0.
     */
    override fun selectCard(index: Int) {
        if (index < 0 || index >= cardOptions.size) {
            AppLogger.debug(javaClass.simpleName, "Trying to select card out of range")
            return
        }
        selectedCardIndex = index

        val paymentMethod = findPaymentMethod(cardOptions[index].card)?.method

        val installments = paymentMethod?.availableInstallments
        if (paymentMethod != null && !installments.isNullOrEmpty()) {
            if (installments.size == 1) {
                selectedInstallmentIndex = 0
            } else {
                if (paymentMethod.selectedInstallment != null) {
                    selectedInstallmentIndex = installments.indexOfFirst {
                        paymentMethod.selectedInstallment.count == it.count
                    }
                } else {
                    selectedInstallmentIndex = if (locked) 0 else -1
                }
            }
        } else {
            selectedInstallmentIndex = 0
        }

        showSelectedCard()
    }

    /**
     * Rebuilds the options after the card list changes. A negative index selects the last option;
     * otherwise the index is offset by the number of entries with isSaved set. Example: with 2
     * such entries, index 1 becomes 3. Any out-of-range result is clamped to the last option.
     */
    override fun showInstallmentCount(index: Int) {
        val availableCards = buildCardOptions()
        cardOptions = availableCards
        if (availableCards.isEmpty()) {
            view.showRemoveCard()
            return
        }

        // Cart cards come first in the list, so the index is shifted past them
        var newIndex = if (index < 0) {
            cardOptions.size - 1
        } else {
            index + availableCards.count { it.isSaved }
        }
        if (newIndex < 0 || newIndex >= cardOptions.size) {
            newIndex = cardOptions.size - 1
        }
        selectedCardIndex = newIndex
        view.showCardsByCategory(selectedCardIndex, cardOptions)
        selectCard(selectedCardIndex)
    }

    override fun showCardName(cvv: String?) {
        if (selectedInstallmentIndex == -1) {
            view.showInstallmentList()
            return
        }
        // The installment check comes first, so a card is never stored without a chosen
        // installment unless locked forces index 0.
        val input = cardOptions.getOrNull(selectedCardIndex)
        if (input == null) {
            AppLogger.log(this.javaClass.simpleName, "Trying to save unavailable card")
            return
        }
        input.card.cvv = cvv
        val paymentMethod = findPaymentMethod(input.card)
        if (paymentMethod == null) {
            AppLogger.log(this.javaClass.simpleName, "Trying to save card without payment method")
            return
        }

        // Unlocked and out of range, the index falls back to one installment of the cart total.
        val installment = if (!locked) {
            val list = paymentMethod.method.availableInstallments
            list?.getOrNull(selectedInstallmentIndex) ?: Installment(1, cartTotal, cartTotal, 0f)
        } else {
            null
        }

        // Writing the group's type makes buildCardOptions accept this card again as a saved card
        // of the same group.
        input.card.type = if (paymentOption.id != -1) paymentOption.id else 2

        // The card is stored in the controller before the view is told, so later reads of
        // cardIndex see the new card and CVV.
        cardController.setCard(
            cardIndex,
            input.card
        )

        view.showInstallmentSelection(selectedCardIndex, paymentMethod, installment)
    }

    /**
     * Finds the chosen installment by count in the current card's list; an unknown count leaves
     * the index at -1, so showSelectedCard shows no installment.
     */
    override fun showInstallmentPlan(installment: Installment) {
        val cart = cardOptions.getOrNull(selectedCardIndex)
        if (cart == null) {
            AppLogger.log(javaClass.simpleName, "Trying to select installment without card")
            return
        }
        val paymentMethod = findPaymentMethod(cart.card)
        if (paymentMethod == null) {
            AppLogger.log(javaClass.simpleName, "Trying to select installment without payment method")
            return
        }
        val installments = paymentMethod.method.availableInstallments ?: emptyList()
        this.selectedInstallmentIndex = installments.indexOfFirst {
            it.count == installment.count
        }
        if (selectedInstallmentIndex == -1) {
            AppLogger.debug(javaClass.simpleName, "Somebody once told me the world is gonna roll me")
        }
        showSelectedCard()
    }

    /**
     * Returns the first method of the group with the card's brand, or null when the group does not
     * accept that brand.
     */
    private fun findPaymentMethod(card: CreditCard): PaymentMethodOption? {
        return paymentOption.methods.firstOrNull {
            it.method.brand == card.brand
        }
    }


    /**
     * Hands the view the current card's installment list and selected index; cardOptions is
     * indexed directly, so a card must already be selected.
     */
    override fun showLoading() {
        val input = cardOptions[selectedCardIndex]
        val paymentMethod = findPaymentMethod(input.card) ?: return
        val installments = paymentMethod.method.availableInstallments ?: return
        view.showCardGroups(selectedInstallmentIndex, installments)
    }

    override fun showInstallmentOption(paymentCardOptionViewModel: CreditCardInput, i: Int) {
        view.showCardSelection(paymentOption, paymentCardOptionViewModel, i)
    }

    /**
     * Also called by showCardOption when no card option is available.
     */
    override fun hideLoading() {
        view.showSelectedCard(paymentOption)
    }

    override fun onSuccessDialogConfirmed() = view.showRemoveCard()
}
