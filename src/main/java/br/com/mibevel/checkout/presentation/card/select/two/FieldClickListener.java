/*
 * Forwards a tap to the two-card screen's static onValueConfirmed. It passes the price field, the
 * activity and the slot position fixed at construction, so each confirmation stays tied to one
 * field and one slot.
 */
package br.com.mibevel.checkout.presentation.card.select.two;

import android.view.View;

import br.com.mibevel.utils.ui.fields.common.PriceFieldHelper;

/**
 * Click listener that confirms the value typed in a field for a position.
 */
public final class FieldClickListener implements View.OnClickListener {

    public final PriceFieldHelper field;
    public final CheckoutSelectTwoCardsActivity activity;
    public final int position;

    public FieldClickListener(PriceFieldHelper field, CheckoutSelectTwoCardsActivity activity, int position) {
        this.field = field;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        CheckoutSelectTwoCardsActivity.onValueConfirmed(field, activity, position);
    }
}
