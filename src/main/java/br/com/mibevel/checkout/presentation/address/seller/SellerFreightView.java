/*
 * View contract for seller freight screens: on top of the loading, error and toast calls, it shows
 * the seller list, a freight group, or that group's freight detail.
 */
package br.com.mibevel.checkout.presentation.address.seller;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;
import app.ui.activity.ToastView;

import br.com.mibevel.provider.model.FreightByGroup;

import org.jetbrains.annotations.NotNull;

public interface SellerFreightView extends LoadingView, ErrorView, ToastView {
  void showSellerList();

  void showSellerFreightDetail(@NotNull FreightByGroup group);

  void showSellerGroup(@NotNull FreightByGroup group);
}
