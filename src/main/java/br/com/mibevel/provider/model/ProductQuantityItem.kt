/*
 * Holds quantity and channel fields read from JSON; each SerializedName key equals its property
 * name, so renaming a property keeps the mapping.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

/**
 * Only availableQuantity is mutable and non-null, defaulting to 0; every other field is read-only
 * and defaults to null.
 */
data class ProductQuantityItem(
        @SerializedName("dockId")
        val dockId: String? = null,

        @SerializedName("availableQuantity")
        var availableQuantity: Int = 0,

        @SerializedName("totalQuantity")
        val totalQuantity: Int? = null,

        @SerializedName("isUnlimited")
        val isUnlimited: Boolean? = null,

        @SerializedName("warehouseId")
        val warehouseId: String? = null,

        @SerializedName("reservedQuantity")
        val reservedQuantity: Int? = null,

        @SerializedName("deliveryChannels")
        val deliveryChannels: List<String>? = null,

        @SerializedName("timeToRefill")
        val timeToRefill: Any? = null,

        @SerializedName("salesChannel")
        val salesChannel: List<String>? = null,

        @SerializedName("skuId")
        val skuId: String? = null

)
