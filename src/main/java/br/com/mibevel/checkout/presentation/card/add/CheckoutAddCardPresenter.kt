/*
 * Drives the add-card checkout form. onInstallmentSelected stores the payment group, builds one
 * brand option per method, picks a starting method and passes its rules to the view through
 * bindOption. Brand picks and typed card numbers later replace selectedOption, and number matching
 * runs on a background task. onCardSaved checks the card against selectedOption's rules, copies
 * method fields onto it and writes it into CardController's saved-card list. payment is lateinit,
 * so onInstallmentSelected must run before onCardTypeSelected, onCardNumberChanged or getPayment.
 */
package br.com.mibevel.checkout.presentation.card.add

import android.os.AsyncTask
import app.checkout.CardBrandOption
import app.checkout.PaymentMethodGroup
import app.checkout.PaymentMethodOption
import br.com.mibevel.provider.model.CardController
import br.com.mibevel.provider.model.CreditCard
import br.com.mibevel.utils.ui.helper.MainThreadHandler

class CheckoutAddCardPresenter(view: CheckoutAddCardActivity) : CardAddCallback {

    private val view: CardAddView = view
    /**
     * Position in CardController's saved cards; below zero, onCardSaved appends instead of
     * replacing.
     */
    private var selectedIndex = -1
    private var options: List<CardBrandOption> = emptyList()
    private lateinit var payment: PaymentMethodGroup
    private var selectedOption: PaymentMethodOption? = null

    /**
     * When the option has no rules, only showExpiryError is called and the title is left
     * unchanged.
     */
    private fun bindOption(option: PaymentMethodOption) {
        option.rules?.apply {
            view.showCardBrand(numberMask)
            view.setSaveCardEnabled(this.isEnabled)
            view.setFormEnabled(this.isVisible)
            view.showCardDetails(codeMask, this.isInstallable, this.isEditable, hint)
            view.setCvvVisible(this.isBlocked)
            // Gives -1 when the brand is absent; with repeated brands the first one wins.
            val index = options.indexOfFirst { it.brand == option.method.brand }
            view.showTitle(index)
        } ?: view.showExpiryError()
    }

    override fun onInstallmentSelected(index: Int, payment: PaymentMethodGroup) {
        this.payment = payment
        selectedIndex = index
        if (payment.methods.isEmpty()) {
            view.hideInstallments()
        } else {
            options = payment.methods.map { CardBrandOption(it.method.brand) }
            val savedCards = CardController.getInstance().savedCards
            val card: CreditCard? = savedCards.getOrNull(selectedIndex)
            // Null when selectedIndex is -1 or past the list end, since getOrNull returns null
            // there.
            selectedOption = payment.methods.firstOrNull { card != null && it.method.brand == card.brand }
            view.showCardList(options)
            view.setLoading(payment.methods.firstOrNull { it.rules?.isAutoSubmit == true } != null)
            // Used only when no saved card matched. The fallback is the method whose mask has the
            // most '#' characters, and a method without rules counts as 0; for example, masks with
            // 8 and 15 '#' pick the second. maxBy cannot fail because methods is non-empty here.
            val initialOption = this.selectedOption ?: lazy { payment.methods.maxBy { it.rules?.numberMask?.count { c -> c == '#' } ?: 0 } }.let {
                // For group id 2 or -1, prefer the option with the standard 16-digit number mask
                if (payment.id == 2 || payment.id == -1) {
                    payment.methods.firstOrNull { method ->
                        method.rules?.numberMask == "#### #### #### ####"
                    } ?: it.value
                } else {
                    it.value
                }
            }
            bindOption(initialOption)
            // The title from bindOption is reset so that a fallback choice is not shown as
            // selected.
            if (this.selectedOption == null) {
                view.showTitle(-1)
            }
            // A single brand is picked automatically, which also sets selectedOption.
            if (options.size == 1) {
                onCardTypeSelected(options[0])
            }
        }
    }

    override fun onCardTypeSelected(option: CardBrandOption) {
        val selected = payment.methods.firstOrNull { it.method.brand == option.brand }
        selectedOption = selected
        // Leaves selectedOption null, so onCardSaved will skip validation.
        if (selected == null) {
            view.showTitle(-1)
        } else {
            bindOption(selected)
        }
    }

    override fun onCardNumberChanged(number: String) {
        // The first method whose rules match wins, and it is applied only if its brand is listed
        // in options. The state change and view calls are posted to the main thread.
        AsyncTask.execute(Runnable {
            payment.methods.firstOrNull { it.rules?.matchesNumber(number) == true }?.let { option ->
                options.firstOrNull { it.brand == option.method.brand }?.let {
                    MainThreadHandler().post {
                        selectedOption = option
                        bindOption(option)
                    }
                }
            }
        })
    }

    override fun onCardSaved(card: CreditCard) {
        val option = selectedOption

        // Without an option or its rules, the card is reported as saved but is not stored.
        if (option == null) {
            view.showCardSaved()
            return
        }

        val rules = option.rules

        if (rules == null) {
            view.showCardSaved()
            return
        }

        // A null number is checked as an empty string.
        if (!rules.matchesNumber(card.cardNumber.orEmpty())) {
            view.showNewCardForm()
            return
        }

        // The code is validated only for installable rules.
        if (rules.isInstallable && !rules.matchesCode(card.cvv)) {
            view.showCardNumberError()
            return
        }
        card.type = if (option.method.type != -1) option.method.type else 2
        card.brand = option.method.brand
        card.paymentSystem = option.method.id.toString()
        card.paymentSystemName = option.method.name

        val savedCards = CardController.getInstance().savedCards
        var index = selectedIndex
        // New cards go to the end of the list. Otherwise the card at selectedIndex is replaced,
        // and both the old and new card are passed to updateDoubleCreditCards.
        if (selectedIndex < 0) {
            savedCards.add(card)
            index = savedCards.size - 1
        } else {
            val oldCard = savedCards.removeAt(selectedIndex)
            savedCards.add(selectedIndex, card)
            CardController.getInstance().updateDoubleCreditCards(card, oldCard)
        }
        view.showInstallments(index)
    }

    companion object {
        /**
         * Reads the lateinit payment, so this throws if called before onInstallmentSelected.
         */
        @JvmStatic
        fun getPayment(presenter: CheckoutAddCardPresenter) = presenter.payment
    }
}
