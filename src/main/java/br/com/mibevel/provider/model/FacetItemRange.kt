/*
 * Gson-mapped numeric facet range read from the From and To JSON fields.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

data class FacetItemRange(
    @SerializedName("From") val from: Float,
    @SerializedName("To") val to: Float
)
