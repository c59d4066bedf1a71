package br.com.mibevel.checkout.presentation.card.choose;

import android.view.View;

import br.com.mibevel.utils.ui.dialog.MibevelDialog;

/**
 * Keeps the account id, cart id and dialog given at creation and passes all of them to the adapter
 * on each click.
 */
public final class CardDialogClickListener implements View.OnClickListener {
  public CardDialogClickListener(CreditCardPagerAdapter adapter, String accountId, String cartId, MibevelDialog dialog) {
    this.adapter = adapter;
    this.accountId = accountId;
    this.cartId = cartId;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View it) {
    CreditCardPagerAdapter.onDialogButtonClicked(this.adapter, this.accountId, this.cartId, this.dialog);
  }

  public final CreditCardPagerAdapter adapter;
  public final String accountId;
  public final String cartId;
  public final MibevelDialog dialog;
}
