/*
 * Gson maps the capitalized JSON keys onto these fields, and the class implements
 * java.io.Serializable.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RatesAndBenefits(
        @SerializedName("Id") var id:String,
        @SerializedName("Name") var name:String,
        @SerializedName("Description") var description:String,
        @SerializedName("MatchedParameters") var parameters: Map<String, String>?
) : Serializable
