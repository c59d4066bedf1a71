/*
 * Gson-mapped extended warranty option whose price defaults to 0 and name to empty.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

class ExtendedWarrantyValue {
    @SerializedName("Price")
    var price: Float = 0f
    @SerializedName("Name")
    var name: String? = ""
}
