/*
 * Gson-mapped digital payment status string, defaulting to "waiting" when absent.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

data class DigitalPaymentStatus(
        @SerializedName("Status") val status: String = "waiting"
)
