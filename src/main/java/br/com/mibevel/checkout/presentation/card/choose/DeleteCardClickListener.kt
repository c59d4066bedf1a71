/*
 * Handles a click on a card's delete button by opening a confirmation dialog. Confirming hands the
 * adapter, the card id, the cart id and the dialog to CardDialogClickListener; cancelling only
 * dismisses the dialog.
 */
package br.com.mibevel.checkout.presentation.card.choose

import android.view.View

import br.com.mibevel.base.widget.CreditCardView
import br.com.mibevel.checkout.R
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.utils.ui.dialog.MibevelDialog

internal class DeleteCardClickListener : View.OnClickListener {
    val adapter: CreditCardPagerAdapter
    val creditCardView: CreditCardView
    val cardId: String
    val cart: Cart

    constructor(adapter: CreditCardPagerAdapter, creditCardView: CreditCardView, cardId: String, cart: Cart) {
        this.adapter = adapter
        this.creditCardView = creditCardView
        this.cardId = cardId
        this.cart = cart
    }

    override fun onClick(v: View?) {
        // The dialog uses the delete button's context, tying it to the screen that shows the card.
        val context = creditCardView.deleteButton.context
        val selectedCardId = cardId.toString()
        val cartId = cart.id.toString()

        MibevelDialog(context, MibevelDialog.Type.INFORMATION).apply {
            setTitle(R.string.checkout_dialog_remove_card_title)
            setMessageRes(R.string.checkout_message_remove_card)
            setPositiveButtonTextRes(R.string.checkout_remove)
            setSecondaryButtonTextRes(R.string.checkout_cancel)
            setPositiveButtonListener(CardDialogClickListener(adapter, selectedCardId, cartId, this))
            setSecondaryButtonListener(DismissDialogClickListener(this, 0))
        }.show()
    }
}
