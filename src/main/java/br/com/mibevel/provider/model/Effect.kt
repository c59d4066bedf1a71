package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

/**
 * Read from the JSON key "Parameters".
 */
data class Effect(
        @SerializedName("Parameters") val parameters: List<Parameter>
) {
}
