/*
 * Gson model for one kit entry, read from the JSON keys Amount, Id and Name.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

data class KitItem(
    @SerializedName("Amount")
    val amount: Int,
    @SerializedName("Id")
    val id: String,
    @SerializedName("Name")
    val name: String
)
