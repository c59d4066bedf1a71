/*
 * View contract for the store selection screen: it receives store locations, city and state name
 * lists, an empty state and a request to finish, on top of the inherited loading, error and toast
 * calls.
 */
package br.com.mibevel.checkout.pickuppoint.presentation.selectstore;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;
import app.ui.activity.ToastView;

import br.com.mibevel.provider.model.StoreLocation;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface StoreSelectView extends LoadingView, ErrorView, ToastView {

    void finish();

    void showStoreLocations(@NotNull List<? extends StoreLocation> storeLocations);

    void showCities(@NotNull List<String> cities);

    void showStates(@NotNull List<String> states);

    void showEmptyState();
}
