package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

/**
 * Read from the JSON keys "Name" and "Value".
 */
data class Parameter(
    @SerializedName("Name") val name: String,
    @SerializedName("Value") val value: String
)
