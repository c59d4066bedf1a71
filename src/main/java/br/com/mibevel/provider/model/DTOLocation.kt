/*
 * Holds a position as optional latitude and longitude, or a Cep string, as Gson maps it.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

data class DTOLocation(
        @SerializedName("Latitude")
        val latitude: Double? = null,

        @SerializedName("Longitude")
        val longitude: Double? = null,

        @SerializedName("Cep")
        val cep: String? = null) {

    /**
     * Spells out each field by plain string concatenation, so a missing value prints as "null".
     */
    override fun toString(): String {
        return ("DTOLocation(latitude=" + latitude +
                ", longitude=" + longitude +
                ", cep=" + cep + ')')
    }

}
