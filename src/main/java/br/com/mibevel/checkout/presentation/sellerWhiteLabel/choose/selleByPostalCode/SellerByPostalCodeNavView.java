/*
 * Declares a screen that can show the seller list, with loading and error display inherited.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.selleByPostalCode;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;

public interface SellerByPostalCodeNavView extends LoadingView, ErrorView {
    void showSellers();
}
