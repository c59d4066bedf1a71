/*
 * Gson model of layout options: a numeric type plus flags for allowing layout change, grid, column
 * and list views, each false when omitted in Kotlin.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

data class AvailableLayoutGrid(
    @SerializedName("Type") var type: Double? = 0.0,
    @SerializedName("AllowchangeLayout") var allowchangeLayout: Boolean? = false,
    @SerializedName("AllowGrid") var allowGrid: Boolean? = false,
    @SerializedName("AllowColumn") var allowColumn: Boolean? = false,
    @SerializedName("AllowList") var allowList: Boolean? = false
)
