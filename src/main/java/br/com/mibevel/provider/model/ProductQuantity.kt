/*
 * Wraps the product list read from the JSON key Products.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

data class ProductQuantity(
        @SerializedName("Products")
        val products: List<ProductQuantityItem>
)
