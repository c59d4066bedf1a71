/*
 * Declares the client address screen: address predictions and place details, filling, clearing or
 * saving an address, postal code failures and errors, a range address tied to a
 * SellerWhiteLabelRepository.RangeTypes value, seller options for a PostalCodeRange, and closing
 * with an OK result.
 */
package br.com.mibevel.client.presentation.address;

import app.model.postalcode.PostalCodeRange;
import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;

import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelRepository;
import br.com.mibevel.provider.model.AddressPredictions;
import br.com.mibevel.provider.model.ClientAddress;
import br.com.mibevel.provider.model.PlaceDetails;

import org.jetbrains.annotations.NotNull;

public interface ClientAddressView extends LoadingView, ErrorView {
    void closeWithOk();

    void showAddressNotFound();

    void showPostalCodeFailure();

    void showPostalCodeError();

    void showPredictions(@NotNull AddressPredictions predictions);

    /**
     * Both arguments are NotNull; the range type comes first, then the address it applies to.
     */
    void showRangeAddress(@NotNull SellerWhiteLabelRepository.RangeTypes street, @NotNull ClientAddress clientAddress);

    void showAddressSaved();

    void fillAddress(ClientAddress address);

    void showPlaceDetails(@NotNull PlaceDetails placeDetails);

    void showSellerOptions(PostalCodeRange confidentialStore);

    void clearAddress();
}
