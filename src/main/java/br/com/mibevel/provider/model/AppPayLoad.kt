/*
 * Gson model for a payment payload with a code, a base64 QR image, an expiry, and payment and
 * transaction ids.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class AppPayLoad(
    @SerializedName("Code")
    val code: String? = null,
    @SerializedName("QRCodeBase64Image")
    val qrCodeBase64Image: String? = null,
    @SerializedName("ExpiresAt")
    val expiresAt: Date? = Date("01/01/1900"),
    @SerializedName("PaymentId")
    val paymentId: String? = null,
    @SerializedName("TransactionId")
    val transactionId: String? = null
)
