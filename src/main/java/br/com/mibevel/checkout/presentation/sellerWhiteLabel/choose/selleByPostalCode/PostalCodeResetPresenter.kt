package br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.selleByPostalCode

/**
 * Holds the view that the reset request's callback reports to.
 */
class PostalCodeResetPresenter(val view: SellerByPostalCodeView)
