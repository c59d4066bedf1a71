/*
 * Gson-mapped product line of a subscription that exposes quantity and price publicly, while the
 * identifier, timestamps, skip flag and status stay private and are seen only through equals,
 * hashCode and toString. Equality compares all seven fields, and hashing folds each into a running
 * 31-based value.
 */
package app.subscription.dto

import com.google.gson.annotations.SerializedName

class SubscriptionProduct {

    @SerializedName("SubscriptionId")
    private val subscriptionId: String? = null

    @SerializedName("Quantity")
    val quantity: Int = 0

    @SerializedName("PriceAtSubscriptionDate")
    val priceAtSubscriptionDate: Float = 0f

    @SerializedName("CreatedAt")
    private val createdAt: String? = null

    @SerializedName("LastUpdate")
    private val lastUpdate: String? = null

    @SerializedName("IsSkipped")
    private val isSkipped: Boolean = false

    @SerializedName("Status")
    private val status: String? = null

    override fun toString(): String =
        "DTOSubscriptionProduct(" +
            "subscriptionId=$subscriptionId, " +
            "sku=null, " +
            "quantity=$quantity, " +
            "priceAtSubscription=$priceAtSubscriptionDate, " +
            "createDate=$createdAt, " +
            "lastUpdate=$lastUpdate, " +
            "skipped=$isSkipped, " +
            "status=$status)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SubscriptionProduct) return false
        if (subscriptionId != other.subscriptionId) return false
        if (quantity != other.quantity) return false
        // compareTo rather than != makes NaN equal to NaN and 0f differ from -0f, matching how
        // Float.hashCode treats those values.
        if (priceAtSubscriptionDate.compareTo(other.priceAtSubscriptionDate) != 0) return false
        if (createdAt != other.createdAt) return false
        if (lastUpdate != other.lastUpdate) return false
        if (isSkipped != other.isSkipped) return false
        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        var result = subscriptionId.hashCode()
        result = 31 * result // sku is always null
        // Quantity is added directly, so for a quantity of 2 the running value becomes 31 times
        // the previous value plus 2.
        result = 31 * result + quantity
        result = 31 * result + priceAtSubscriptionDate.hashCode()
        result = 31 * result + (createdAt.hashCode())
        result = 31 * result + (lastUpdate.hashCode())
        result = 31 * result + (if (isSkipped) 1 else 0)
        result = 31 * result + (status.hashCode())
        return result
    }
}
