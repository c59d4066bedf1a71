/*
 * Menu item listener: each click passes the held activity and the menu item to the activity's
 * static new card handler. It then returns true, which marks the click as consumed.
 */
package br.com.mibevel.checkout.presentation.card.choose;

import android.view.MenuItem;

public final class ChooseCardMenuListener implements MenuItem.OnMenuItemClickListener {
  public ChooseCardMenuListener(CheckoutChooseCardActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem it) {
    CheckoutChooseCardActivity.onNewCardButtonClicked(this.activity, it);
    return true;
  }

  public final CheckoutChooseCardActivity activity;
}
