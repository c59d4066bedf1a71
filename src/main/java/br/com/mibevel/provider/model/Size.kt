package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

/**
 * Value of the sizeImageProduct configuration: the proportions of the product image, used to
 * work out its height from the screen width.
 */
class Size {
    @SerializedName(value = "height", alternate = ["Height"])
    var height: Int = 0

    @SerializedName(value = "width", alternate = ["Width"])
    var width: Int = 0
}
