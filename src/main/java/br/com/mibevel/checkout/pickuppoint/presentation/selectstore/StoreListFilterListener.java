/*
 * Adapts a store list callback to the presenter: each onStoresLoaded call passes the held
 * presenter and the stores to the presenter's static onStoresFiltered handler.
 */
package br.com.mibevel.checkout.pickuppoint.presentation.selectstore;

import storelist.StoreListSource;

import java.util.List;

public final class StoreListFilterListener implements StoreListSource.StoreListListener {
  public final StorePickUpPresenter presenter;

  public StoreListFilterListener(StorePickUpPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void onStoresLoaded(List stores) {
    StorePickUpPresenter.onStoresFiltered(this.presenter, stores);
  }
}
