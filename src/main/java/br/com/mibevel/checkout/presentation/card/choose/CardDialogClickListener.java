package br.com.mibevel.checkout.presentation.card.choose;

import android.view.View;

import br.com.mibevel.utils.ui.dialog.MibevelDialog;

/**
 * Keeps the name, plan and dialog given at creation and passes all of them to the adapter on each
 * click.
 */
public final class CardDialogClickListener implements View.OnClickListener {
  public CardDialogClickListener(CreditCardPagerAdapter presenter, String name, String installmentPlan, MibevelDialog dialog) {
    this.presenter = presenter;
    this.name = name;
    this.installmentPlan = installmentPlan;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View it) {
    CreditCardPagerAdapter.onDialogButtonClicked(this.presenter, this.name, this.installmentPlan, this.dialog);
  }

  public final CreditCardPagerAdapter presenter;
  public final String name;
  public final String installmentPlan;
  public final MibevelDialog dialog;
}
