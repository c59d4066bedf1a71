/*
 * Gson-mapped subscription group from the API, holding the plan, items, shipping address, purchase
 * settings and money totals. The skip flag and the status come in as private nullable fields and
 * are read through getters that supply defaults.
 */
package br.com.mibevel.subscription.models.dto

import br.com.mibevel.provider.model.ClientAddress
import com.google.gson.annotations.SerializedName
import app.subscription.dto.SubscriptionPlan
import app.subscription.dto.SubscriptionProduct
import app.subscription.dto.SubscriptionPurchaseSettings

class DTOSubscriptionGroup(
    @SerializedName("OrderGroup")
    val orderGroup: String? = null,

    @SerializedName("Plan")
    val plan: SubscriptionPlan? = null,

    @SerializedName("Items")
    val items: List<SubscriptionProduct>? = null,

    @SerializedName("ShippingAddress")
    val shippingAddress: ClientAddress? = null,

    @SerializedName("PurchaseSettings")
    val purchaseSettings: SubscriptionPurchaseSettings? = null,

    @SerializedName("TotalValue")
    val totalValue: Float = 0f,

    @SerializedName("TotalItems")
    val totalItems: Float = 0f,

    @SerializedName("TotalShipping")
    val totalShipping: Float = 0f,

    @SerializedName("TotalDiscounts")
    val totalDiscounts: Float = 0f,

    @SerializedName("IsSkipped")
    private val isSkippedValue: Boolean? = null,

    @SerializedName("Status")
    private val statusValue: Status? = null,

    /** Sent alone: true skips the next delivery (the details presenter's skipNextDelivery), false keeps it; null is left out of a request. */
    @SerializedName("AutoRenewal")
    val autoRenewal: Boolean? = null
) {

    /**
     * An absent or null IsSkipped reads as false, so it is not skipped.
     */
    val isSkipped: Boolean
        get() = isSkippedValue ?: false

    /**
     * An absent or null Status reads as CANCELED, so a group counts as canceled unless the API
     * says otherwise.
     */
    val status: Status
        get() = statusValue ?: Status.CANCELED

    /**
     * Each constant is mapped by Gson from the matching upper-case JSON string.
     */
    enum class Status {
        @SerializedName("ACTIVE")
        ACTIVE,

        @SerializedName("CANCELED")
        CANCELED,

        @SerializedName("PAUSED")
        PAUSED
    }
}
