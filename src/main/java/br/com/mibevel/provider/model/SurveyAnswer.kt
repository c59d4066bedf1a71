package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

/**
 * Survey answer model
 */
data class SurveyAnswer(
        @SerializedName("Answer") val answer: String,
        @SerializedName("DeviceModel") val deviceModel: String,
        @SerializedName("AppVersion") val appVersion: String,
        @SerializedName("SoVersion") val soVersion: String
)
