package br.com.mibevel.provider.model

/**
 * Property names are capitalized because, with no SerializedName, they double as the JSON keys.
 */
data class Parameter(
    val Name: String,
    val Value: String
)
