/*
 * Gson-mapped plan pairing a nested frequency with a type string; equality and hashing rely on
 * SubscriptionFrequency for the frequency part.
 */
package app.subscription.dto

import com.google.gson.annotations.SerializedName

class SubscriptionPlan {

    @SerializedName("Frequency")
    var frequency: SubscriptionFrequency? = null

    @SerializedName("Type")
    private val type: String? = null

    override fun toString(): String = "DTOSubscriptionPlan(" +
        "frequency=$frequency, " +
        "validity=null, " +
        "type=$type)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SubscriptionPlan) return false
        if (frequency != other.frequency) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = frequency.hashCode()
        result = 31 * result // validity is always null
        result = 31 * result + type.hashCode()
        return result
    }
}
