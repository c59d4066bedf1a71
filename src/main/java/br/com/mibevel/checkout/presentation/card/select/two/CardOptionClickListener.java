/*
 * Turns a tap on a card row into a call to the screen's static onCardItemClick, carrying the
 * activity and the row position.
 */
package br.com.mibevel.checkout.presentation.card.select.two;

import android.view.View;

/**
 * Click listener for a card item at a position.
 */
public final class CardOptionClickListener implements View.OnClickListener {

    public final CheckoutSelectTwoCardsActivity activity;
    /**
     * Fixed at construction, so every click reports this stored value rather than any position the
     * view holds later.
     */
    public final int position;

    public CardOptionClickListener(CheckoutSelectTwoCardsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        CheckoutSelectTwoCardsActivity.onCardItemClick(activity, position);
    }
}
