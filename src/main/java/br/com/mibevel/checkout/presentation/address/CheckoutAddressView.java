/*
 * View contract for the checkout address step, combining the loading, error, toast and checkout
 * loading views. A presenter drives it with the saved address or an address form, address details,
 * the cart summary and items, and freight results given as a group, that group's details,
 * per-seller freights or a no-freight state.
 */
package br.com.mibevel.checkout.presentation.address;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;
import app.ui.activity.ToastView;

import br.com.mibevel.checkout.presentation.base.CheckoutLoadingView;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.ClientAddress;
import br.com.mibevel.provider.model.FreightByGroup;
import br.com.mibevel.provider.model.FreightBySellerV2;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * When several of the extended views declare the same method signature, one implementation
 * satisfies all of them.
 */
public interface CheckoutAddressView extends LoadingView, ErrorView, ToastView, CheckoutLoadingView {
  void showFreightOptions(int type, @NotNull ArrayList<ClientAddress> freights);

  void showSavedAddress(ClientAddress address);

  void showCartSummary(@NotNull Cart cart);

  void showAddressForm();

  void hideAddressForm();

  void showAddressLoading();

  void showAddressDetails(@NotNull ClientAddress address);

  void showCartItems(@NotNull List<? extends CartItem> items);

  void showFreightGroup(@NotNull FreightByGroup freights);

  void showNoFreight();

  void showFreightGroupDetails(@NotNull FreightByGroup freight);

  void showSellerFreights(@NotNull List<FreightBySellerV2> sellerFreightList);
}
