/*
 * View contract for choosing freight for an address: it shows loading, error, empty and message
 * states, a group's options and summary, a list of freight option models tagged by type, one
 * freight's detail, and the selected freight within its group.
 */
package br.com.mibevel.checkout.presentation.address.freight;

import br.com.mibevel.provider.model.Freight;
import br.com.mibevel.provider.model.FreightByGroup;

import app.checkout.FreightOptionViewModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CheckoutAddressFreightView {
  void showLoading();

  void hideLoading();

  void showEmptyState();

  void showError();

  void showFreightGroupOptions(FreightByGroup freightByGroup);

  void clearFreightOptions();

  void showFreightList(int type, @NotNull List<FreightOptionViewModel> freights);

  void showFreightDetail(@NotNull Freight freight);

  void showMessage(String message);

  void showGroupSummary(@NotNull FreightByGroup freightByGroup);

  void showFreightSelection(Freight freight,
      @NotNull FreightByGroup freightByGroup);
}
