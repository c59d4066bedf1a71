package br.com.mibevel.provider.model

/**
 * With no SerializedName, the JSON key must match the property name Parameters exactly.
 */
data class Effect(
        val Parameters: List<Parameter>
) {
}
