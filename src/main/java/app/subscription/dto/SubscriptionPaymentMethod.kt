/*
 * Gson-mapped payment method described by three strings; equals and hashCode compare all three,
 * and toString also prints an account entry that has no backing field.
 */
package app.subscription.dto

import com.google.gson.annotations.SerializedName

class SubscriptionPaymentMethod {

    @SerializedName("PaymentSystem")
    val system: String? = null

    @SerializedName("PaymentSystemName")
    val systemName: String? = null

    @SerializedName("PaymentSystemGroup")
    val systemGroup: String? = null

    override fun toString(): String =
        "DTOSubscriptionPaymentMethod(" +
            "system=$system, " +
            "systemName=$systemName, " +
            "systemGroup=$systemGroup, " +
            "account=null" +
            ")"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SubscriptionPaymentMethod) return false
        if (system != other.system) return false
        if (systemName != other.systemName) return false
        if (systemGroup != other.systemGroup) return false

        return true
    }

    override fun hashCode(): Int {
        var result = system.hashCode()
        result = 31 * result + systemName.hashCode()
        result = 31 * result + systemGroup.hashCode()
        // Multiplying without adding keeps the hash shaped like a four-slot value whose last slot
        // contributes 0; it scales the result but adds no information.
        result = 31 * result // account is always null
        return result
    }
}
