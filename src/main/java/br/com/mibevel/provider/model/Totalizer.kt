/*
 * Holds ten Float totals read by Gson, each mapped from a PascalCase JSON key to a camelCase
 * property through @SerializedName; being Serializable, an instance can be written with Java
 * serialization.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Properties are non-null Floats with no defaults; when a JSON key is absent, Gson leaves that
 * property at 0.0.
 */
data class Totalizer (

    @SerializedName("InterestValue")
    val interestValue: Float,
    @SerializedName("TotalOfDiscount")
    val totalOfDiscount: Float,
    @SerializedName("TotalOfGiftCardPayment")
    val totalOfGiftCardPayment: Float,
    @SerializedName("TotalOfMerchantSellerPayment")
    val totalOfMerchantSellerPayment: Float,
    @SerializedName("TotalOfProductBundle")
    val totalOfProductBundle: Float,
    @SerializedName("TotalOfProductListPrice")
    val totalOfProductListPrice: Float,
    @SerializedName("TotalOfProductPrice")
    val totalOfProductPrice: Float,
    @SerializedName("TotalOfProductSellingPrice")
    val totalOfProductSellingPrice: Float,
    @SerializedName("TotalOfShipping")
    val totalOfShipping: Float,
    @SerializedName("TotalOfTax")
    val totalOfTax: Float
) : Serializable
