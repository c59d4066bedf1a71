/*
 * Gson-mapped store preferences holding the JSON Locale value and country code, both nullable.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

class DTOStorePreferenceData(
    @SerializedName("Locale") var currencyLocale: String?,
    @SerializedName("CountryCode") var countryCode: String?
)
