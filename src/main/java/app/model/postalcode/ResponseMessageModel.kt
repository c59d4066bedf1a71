/*
 * Holds a numeric response code and reads it as a ResponsePostalCode by its position in values().
 * equals and hashCode use only code and leave message out.
 */
package app.model.postalcode

import br.com.mibevel.checkout.presentation.sellerWhiteLabel.model.ResponseMessageSwlModel.Companion.ResponsePostalCode

class ResponseMessageModel {

    val code: Int = 0
    /**
     * With no declared type this is inferred as Nothing?, so it can only ever hold null.
     */
    val message = null

    /** The code read as a ResponsePostalCode (0 not available, 1 invalid, 2 valid); null for another code. */
    val responseMessage: ResponsePostalCode?
        get() = ResponsePostalCode.values().getOrNull(code)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ResponseMessageModel) return false

        if (code != other.code) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash is just 31 times the code; code 2 gives 62.
        var result = code.hashCode()
        result = 31 * result
        return result
    }

    override fun toString(): String {
        return "ResponseMessageSwlModel(code=$code, message=$message)"
    }
}
