/*
 * Runnable that stores a target, an item and an index. When run, it calls one of two static
 * handlers chosen by type, casting the target and item to that handler's parameter types.
 */
package br.com.mibevel.checkout.pickuppoint.presentation.select.detail;

import gallery.GalleryItem;

import app.imagepicker.GalleryAdapter;

import br.com.mibevel.provider.model.FreightByGroup;

public final class PickupPointDetailRunnable implements Runnable {
  // Selects the callback: 0 runs the pickup point presenter, anything else the gallery adapter.
  public final int type;
  public final Object target;
  public final Object item;
  public final int index;

  public PickupPointDetailRunnable(Object target, int index, int type, Object item) {
    this.type = type;
    this.target = target;
    this.item = item;
    this.index = index;
  }

  @Override
  public final void run() {
    int type = this.type;
    int index = this.index;
    Object item = this.item;
    Object target = this.target;
    // The target and item are held as Object, so a type that does not match them throws
    // ClassCastException when run. For example, type 0 needs a SelectPickUpPointDetailPresenter
    // target and a FreightByGroup item.
    switch (type) {
      case 0:
        SelectPickUpPointDetailPresenter.loadFreightProducts((SelectPickUpPointDetailPresenter) target, (FreightByGroup) item, index);
        return;
      default:
        GalleryAdapter.onItemClicked((GalleryAdapter) target, (GalleryItem) item, index);
        return;
    }
  }
}
