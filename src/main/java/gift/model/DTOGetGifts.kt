/*
 * Gift entry whose fields map to the Gson JSON keys Id, Quantity and SellerId.
 */
package gift.model

import com.google.gson.annotations.SerializedName

data class DTOGetGifts(

    @SerializedName("Id")
    var id: String,

    @SerializedName("Quantity")
    var quantity: Int,

    @SerializedName("SellerId")
    var sellerId: String
)
