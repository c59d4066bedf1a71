/*
 * Serializable, Gson-mapped model listing a product's available subscription frequencies, each
 * entry read from the Key and Name JSON fields.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class DTOProductSubscription(
    @SerializedName("AvailableFrequencies") var options: List<Item>? = null
) : Serializable {

    data class Item(
        @SerializedName("Key") var id: String? = null,
        @SerializedName("Name") var value: String? = null
    ) : Serializable
}
