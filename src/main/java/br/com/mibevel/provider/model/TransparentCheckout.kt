/*
 * Models a checkout read from JSON: id, url and seller name may be null, and type holds a code
 * from Type, defaulting to ERROR.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

class TransparentCheckout(
    @SerializedName("Id")
    var id: String? = null,
    @SerializedName("Type")
    var type: Int = Type.ERROR,
    @SerializedName("Url")
    var url: String? = null,
    @SerializedName("SellerMerchantName")
    var sellerMerchantName: String? = null

){
    /**
     * Plain Int codes, so Gson keeps any number in type unchanged.
     */
    object Type{
        const val ERROR: Int = 0
        const val MERCADO_PAGO = 1
        const val SAFETY_PAY = 2
        const val PAY_PAL = 3
        const val BANK_REDIRECT = 4
        const val PIX = 5
        const val AME = 6
    }
}
