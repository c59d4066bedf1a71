/*
 * Gson-mapped container for foreign addresses, pairing a list of level names with postal code
 * entries.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

data class DataContainerForeignAddress(
    @SerializedName("Levels") val levels: List<String>,
    @SerializedName("PostalCodes") val postalCodes: List<PostalCode>
)
