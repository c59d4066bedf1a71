package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

/**
 * Returns from SizeBay API when we ask for a size recommendation
 */
data class SizeBayResult(
    @SerializedName("ExistProduct")
    val existProduct: Boolean,
    @SerializedName("SizeChartURL")
    val sizechartURL: String?,
    @SerializedName("VirtualFittingURL")
    val virtualFittingURL: String?,
    @SerializedName("Recommendation")
    val recommendation: String
)
