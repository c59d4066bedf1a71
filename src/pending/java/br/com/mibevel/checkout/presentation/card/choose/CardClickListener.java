/*
 * Click listener that stores a target, an item and a position. On each click it calls one of two
 * static handlers chosen by type, casting the target and item to that handler's parameter types.
 */
package br.com.mibevel.checkout.presentation.card.choose;

import android.view.View;

import app.checkout.CreditCardInput;

import br.com.mibevel.checkout.presentation.card.select.two.CheckoutSelectTwoCardsActivity;

public final class CardClickListener implements View.OnClickListener {
  // Selects the callback: 0 runs the card pager adapter, anything else the two cards screen.
  public final int type;
  public final Object target;
  public final Object item;
  public final int position;

  public CardClickListener(Object target, int position, int type, Object item) {
    this.type = type;
    this.target = target;
    this.item = item;
    this.position = position;
  }

  @Override
  public final void onClick(View it) {
    int type = this.type;
    int position = this.position;
    Object item = this.item;
    Object target = this.target;
    // Type 0 needs a CreditCardPagerAdapter target and a CreditCardInput item. Any other type
    // needs a CheckoutSelectTwoCardsActivity target and its Container item, or the casts throw
    // ClassCastException.
    switch (type) {
      case 0:
        CreditCardPagerAdapter.onCardClicked((CreditCardPagerAdapter) target, (CreditCardInput) item, position);
        return;
      default:
        CheckoutSelectTwoCardsActivity.onButtonRemoveCardClicked((CheckoutSelectTwoCardsActivity) target,
            (CheckoutSelectTwoCardsActivity.Container) item, position);
        return;
    }
  }
}
