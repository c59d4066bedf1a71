/*
 * Gson-mapped value holding a numeric interval and a periodicity string, with equality and hashing
 * over both fields, so two parsed frequencies with the same values compare equal.
 */
package app.subscription.dto

import com.google.gson.annotations.SerializedName

class SubscriptionFrequency {

    @SerializedName("Interval")
    val interval: Int? = null

    @SerializedName("Periodicity")
    val periodicity: String? = null

    override fun toString(): String =
        "DTOSubscriptionFrequency(" +
            "interval=$interval, " +
            "name=$periodicity" +
            ")"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SubscriptionFrequency) return false
        if (interval != other.interval) return false
        if (periodicity != other.periodicity) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field hashes to 0, so a frequency with both fields null hashes to 0.
        var result = interval.hashCode()
        result = 31 * result + periodicity.hashCode()
        return result
    }
}
