/*
 * Serializable, Gson-mapped model of a shipping pickup point, holding its id, address, name,
 * description and an optional list of business-hour entries.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DTOShippingPickupPoint(
        @SerializedName("Id") var id: String?,
        @SerializedName("Address") var address: ClientAddress?,
        @SerializedName("Name") var name: String?,
        @SerializedName("Description") var description: String?,
        @SerializedName("BusinessHours") var businessHour: List<DTOPickupPointBusinessHour>? = null
) : Serializable {
    /**
     * Each entry pairs an integer day with opening and closing times kept as unparsed strings;
     * every parameter has a default, so day becomes 0 when JSON omits it.
     */
    data class DTOPickupPointBusinessHour(
            @SerializedName("DayOfWeek") var day: Int = 0,
            @SerializedName("OpeningTime") var opening: String? = null,
            @SerializedName("ClosingTime") var closing: String? = null
    ) : Serializable

}
