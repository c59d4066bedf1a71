/*
 * Gson-mapped special price with descriptions for the product page, product card and add-product
 * modal; price is nullable but defaults to 0.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

class SpecialPrice (
        @SerializedName("Price") var price : Float? = 0f,
        @SerializedName("DescriptionProductPage") val descriptionProductPage: String? = null,
        @SerializedName("DescriptionProductCard") val descriptionProductCard: String? = null,
        @SerializedName("DescriptionAddProductModal") val descriptionAddProductModal: String? = null
)
