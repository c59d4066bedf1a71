/*
 * Postal-code result values; the presenter treats only VALID as a successful store selection.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.model

class ResponseMessageSwlModel {

    companion object {
        enum class ResponsePostalCode {
            NOTAVAILABLEPOSTALCODE,
            INVALIDPOSTALCODE,
            VALID
        }
    }
}
