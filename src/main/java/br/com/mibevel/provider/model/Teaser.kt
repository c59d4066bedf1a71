package br.com.mibevel.provider.model

/**
 * Without SerializedName, the JSON keys must be exactly "Effect" and "Name".
 */
data class Teaser(
        val Effect: Effect,
        val Name: String
)
