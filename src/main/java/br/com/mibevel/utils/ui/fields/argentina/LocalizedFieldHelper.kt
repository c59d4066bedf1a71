/*
 * Holds per-store localized field settings parsed from JSON. Every property is nullable but has a
 * non-null default, so readers still coalesce nulls.
 */
package br.com.mibevel.utils.ui.fields.argentina

data class LocalizedFieldHelper(
        val document: String? = "",
        val phoneNumber: String? = "",
        val countryCallingCode: Int? = 0,
        val birthdate: Boolean? = false,
        val postalCode: String? = "",
        val corporateDocument: String? = "",
        val stateRegistration: String? = ""
)
