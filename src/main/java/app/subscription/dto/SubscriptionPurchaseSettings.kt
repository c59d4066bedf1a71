/*
 * Gson-mapped purchase settings where purchase day and payment method can be passed in or parsed,
 * while seller, sales channel and cycle count come only from parsing. equals and hashCode cover
 * all five fields and rely on SubscriptionPaymentMethod for the nested method.
 */
package app.subscription.dto

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor on the JVM.
 */
class SubscriptionPurchaseSettings(
    @SerializedName("PurchaseDay") val purchaseDay: String? = null,
    @SerializedName("PaymentMethod") val paymentMethod: SubscriptionPaymentMethod? = null
) {

    @SerializedName("Seller") private val seller: String? = null

    @SerializedName("SalesChannel") private val salesChannel: String? = null

    @SerializedName("CycleCount") private val cycleCount: Int? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SubscriptionPurchaseSettings) return false
        if (purchaseDay != other.purchaseDay) return false
        if (paymentMethod != other.paymentMethod) return false
        if (seller != other.seller) return false
        if (salesChannel != other.salesChannel) return false
        if (cycleCount != other.cycleCount) return false

        return true
    }

    override fun hashCode(): Int {
        var result = purchaseDay.hashCode()
        result = 31 * result + paymentMethod.hashCode()
        result = 31 * result + seller.hashCode()
        result = 31 * result + salesChannel.hashCode()
        // A null cycle count hashes to 0, the same as a count of 0, though equals still tells them
        // apart.
        result = 31 * result + cycleCount.hashCode()
        return result
    }

    override fun toString(): String = "DTOSubscriptionPurchaseSettings(" +
        "purchaseDay=$purchaseDay, " +
        "method=$paymentMethod, " +
        "seller=$seller, " +
        "salesChannel=$salesChannel, " +
        "cycleCount=$cycleCount)"
}
