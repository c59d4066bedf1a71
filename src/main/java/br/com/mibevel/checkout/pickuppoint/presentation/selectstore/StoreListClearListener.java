/*
 * Adapts a store list callback to the presenter: each onStoresLoaded call passes the held
 * presenter and the stores to the presenter's static onStoresCleared handler.
 */
package br.com.mibevel.checkout.pickuppoint.presentation.selectstore;

import storelist.StoreListSource;

import java.util.List;

public final class StoreListClearListener implements StoreListSource.StoreListListener {
  public final StorePickUpPresenter presenter;

  public StoreListClearListener(StorePickUpPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void onStoresLoaded(List stores) {
    StorePickUpPresenter.onStoresCleared(this.presenter, stores);
  }
}
