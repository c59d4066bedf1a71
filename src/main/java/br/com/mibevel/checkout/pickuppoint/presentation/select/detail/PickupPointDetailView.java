/*
 * View contract for the pickup point detail screen, on top of the loading and error views. A
 * presenter drives it with a point and its business hours, the cart items with a count of previous
 * items, a freight, a loading state or an empty state.
 */
package br.com.mibevel.checkout.pickuppoint.presentation.select.detail;

import pickuppoint.BusinessHour;
import pickuppoint.PickUpPoint;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;

import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.Freight;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PickupPointDetailView extends LoadingView, ErrorView {
  void showFreightGroup(@NotNull PickUpPoint pickUpPoint, @NotNull ArrayList<BusinessHour> hours);

  void showCartItems(@NotNull List<? extends CartItem> items, Integer previousItems);

  void showLoading();

  void showFreight(@NotNull Freight freight);

  void showEmptyState();
}
