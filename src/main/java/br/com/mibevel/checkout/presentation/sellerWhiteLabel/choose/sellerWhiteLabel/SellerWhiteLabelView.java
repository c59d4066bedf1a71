/*
 * Declares the seller selection screen: showing a chosen or failing PostalCodeRange, toggling
 * confirm, an empty state, an error message and opening home.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.sellerWhiteLabel;

import app.model.postalcode.PostalCodeRange;
import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;

import org.jetbrains.annotations.NotNull;

public interface SellerWhiteLabelView extends LoadingView, ErrorView {

    void showSellerSelected(PostalCodeRange storeModel);

    void setConfirmEnabled(boolean b);

    void showEmptyState();

    void openHome();

    void showSellerDetails(PostalCodeRange failureStore);

    /**
     * Only message is NotNull; the PostalCodeRange parameters carry no such annotation.
     */
    void showError(@NotNull String message);
}
