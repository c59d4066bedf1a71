/*
 * Holds the navigation view that the postal-code save callback reports to.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.selleByPostalCode

class SellerWhiteLabelPresenter(val view: SellerByPostalCodeNavView)
