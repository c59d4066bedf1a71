/*
 * Gson-mapped digital payment info pairing an optional app name with an AppPayLoad payload.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

data class DigitalsPaymentInfo(
        @SerializedName("AppName") val appName: String? = null,
        @SerializedName("AppPayload") val appPayload: AppPayLoad
)
