/*
 * Text watcher on the receiver name field. It writes the typed name and its validity back into the
 * select-freight view through that view's static accessors.
 */
package br.com.mibevel.checkout.presentation.address.freight;

import android.text.Editable;
import android.text.TextWatcher;

import app.checkout.DeliveryData;

public final class FreightSearchWatcher implements TextWatcher {
  public FreightSearchWatcher(CheckoutAddressSelectFreightView view) {
    this.view = view;
  }

  @Override
  public final void afterTextChanged(Editable editable) {
    // A null editable counts as empty, so clearing the field takes the else branch.
    boolean empty = editable == null || editable.length() == 0;
    if (!empty) {
      CheckoutAddressSelectFreightView.setReceiverNameValid(this.view, true);
      CheckoutAddressSelectFreightView.setReceiverName(this.view, editable.toString());
    } else {
      DeliveryData deliveryData = CheckoutAddressSelectFreightView.getDeliveryData(this.view);
      // parseBoolean returns false for null, so an empty name is marked invalid only when delivery
      // data exists and says a name is required. Otherwise the stored validity stays as it was.
      if (Boolean.parseBoolean(deliveryData != null ? deliveryData.getReceiverNameRequired() : null)) {
        CheckoutAddressSelectFreightView.setReceiverNameValid(this.view, false);
      }
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  final CheckoutAddressSelectFreightView view;
}
