/*
 * Gift description and image, mapped from the Gson JSON keys Description and Image.
 */
package gift.model

import com.google.gson.annotations.SerializedName

data class ProductGift(
    @SerializedName("Description")
    var description: String,

    @SerializedName("Image")
    var image: String
)
