/*
 * Serializable Gson model grouping the available payment methods under one PaymentType code, with
 * an ordering value.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PaymentMethodList : Serializable {

    @Expose
    @SerializedName("PaymentType")
    var PaymentType: Int? = null

    @Expose
    @SerializedName("AvailablePaymentList")
    var availablePaymentList: ArrayList<PaymentMethod>? = null

    @SerializedName("PaymentOrder")
    var PaymentOrder: Int? = null
}
