package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

/**
 * Read from the JSON keys "Effect" and "Name".
 */
data class Teaser(
        @SerializedName("Effect") val effect: Effect,
        @SerializedName("Name") val name: String
)
