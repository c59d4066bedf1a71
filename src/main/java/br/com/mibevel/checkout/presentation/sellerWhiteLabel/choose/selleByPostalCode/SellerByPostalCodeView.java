package br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.selleByPostalCode;

import br.com.mibevel.provider.model.MibevelError;

import org.jetbrains.annotations.NotNull;

public interface SellerByPostalCodeView {
    /**
     * Errors arrive as MibevelError objects, not strings, and must not be null.
     */
    void showPostalCodeError(@NotNull MibevelError error);

    void showEmptyList();
}
