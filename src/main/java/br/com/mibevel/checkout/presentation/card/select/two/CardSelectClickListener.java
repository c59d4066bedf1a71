/*
 * Forwards a tap to the two-card screen's static openChooseCardScreen with the activity, a slot
 * position and a payment method group, all captured when the listener is created. Each instance
 * therefore serves one slot and one group, and a new listener is needed to target another.
 */
package br.com.mibevel.checkout.presentation.card.select.two;

import android.view.View;

import app.checkout.PaymentMethodGroup;

/**
 * Click listener that opens the card choice screen for a position.
 */
public final class CardSelectClickListener implements View.OnClickListener {

    public final CheckoutSelectTwoCardsActivity activity;
    public final int position;
    public final PaymentMethodGroup option;

    public CardSelectClickListener(CheckoutSelectTwoCardsActivity activity, int position, PaymentMethodGroup option) {
        this.activity = activity;
        this.position = position;
        this.option = option;
    }

    @Override
    public final void onClick(View view){
        CheckoutSelectTwoCardsActivity.openChooseCardScreen(
                activity,
                position,
                option
        );
    }
}
