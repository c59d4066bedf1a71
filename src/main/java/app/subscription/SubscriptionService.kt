/*
 * Builds subscription API requests from a base URL read from string resources, and hands each
 * reply to a per-call ServiceCallback adapter. Read calls are GETs whose raw body goes to the
 * caller's handleResponse. Updates send a partial DTOSubscriptionGroup as a PATCH and, on success,
 * fetch the whole group again, so the caller sees the server's current state rather than the PATCH
 * reply. The shared instance and the static getSubscriptionGroup live in the companion.
 */
package app.subscription

import app.subscription.frequency.FrequencyListCallback
import app.subscription.payment.SubscriptionPaymentPresenter.PaymentListCallback
import app.subscription.purchaseday.PurchaseDayListCallback
import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.Service
import br.com.mibevel.service.ServiceCallback
import br.com.mibevel.subscription.R
import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup
import br.com.mibevel.subscription.presentation.details.SubscriptionActionCallback
import br.com.mibevel.subscription.presentation.list.SubscriptionListCallback as SubscriptionGroupsCallback
import com.google.gson.Gson

class SubscriptionService {

    fun listPurchaseDays(callback: PurchaseDayListCallback?) {
        val url = StringBuilder()
            .append(subscriptionApiUrl)
            .append("/recurrence/listpurchaseday")
            .toString()
        Service.get(url, PurchaseDayCallback(callback))
    }

    /**
     * subscriptionId is appended as given, so with "G1" the request is
     * <api>/recurrence/listfrequencyoptions?groupName=G1; callers must pass a value that is
     * already URL-safe.
     */
    fun listFrequencyOptions(subscriptionId: String, callback: FrequencyListCallback?) {
        val url = StringBuilder()
            .append(subscriptionApiUrl)
            .append("/recurrence/listfrequencyoptions?groupName=")
            .append(subscriptionId)
            .toString()
        Service.get(url, FrequencyOptionsCallback(callback))
    }

    /**
     * The email becomes the customerId query value and is appended without encoding, like the
     * other IDs here.
     */
    fun listSubscriptionGroups(email: String, callback: SubscriptionGroupsCallback?) {
        val url = StringBuilder()
            .append(subscriptionApiUrl)
            .append("/recurrence/listsubscriptiongroupedcustomer?customerId=")
            .append(email)
            .toString()
        Service.get(url, SubscriptionListCallback(callback))
    }

    fun listPaymentSystems(subscriptionId: String, callback: PaymentListCallback?) {
        val url = StringBuilder()
            .append(subscriptionApiUrl)
            .append("/recurrence/listpaymentsystems?groupName=")
            .append(subscriptionId)
            .toString()
        Service.get(url, PaymentSystemsCallback(callback))
    }

    /**
     * The DTO carries only the group and the new status, and every other field stays at the DTO's
     * defaults; updateAutoRenew does the same with autoRenewal.
     */
    fun updateStatus(subscriptionId: String, status: DTOSubscriptionGroup.Status, callback: SubscriptionActionCallback?) {
        val subscription = DTOSubscriptionGroup(orderGroup = subscriptionId, statusValue = status)
        updateSubscriptionGroup(subscription, callback)
    }

    fun updateAutoRenew(subscriptionId: String, autoRenewal: Boolean, callback: SubscriptionActionCallback?) {
        val subscription = DTOSubscriptionGroup(orderGroup = subscriptionId, autoRenewal = autoRenewal)
        updateSubscriptionGroup(subscription, callback)
    }

    /**
     * The group ID goes both into the id query parameter and into the JSON body as the serialized
     * orderGroup.
     */
    fun updateSubscriptionGroup(subscription: DTOSubscriptionGroup, callback: JsonResponseCallback<DTOSubscriptionGroup>?) {
        val url = StringBuilder(subscriptionApiUrl)
            .append("/recurrence/updatesubscriptiongroup?id=")
            .append(subscription.orderGroup)
            .toString()
        val json = Gson().toJson(subscription)
        val serviceCallback = object : ServiceCallback {

            override fun returnSuccess(stringReturn: String) {
                // The PATCH reply body is not read, and a null orderGroup becomes an empty
                // groupName here.
                getSubscriptionGroup(subscription.orderGroup ?: "", callback)
            }

            override fun returnError(error: MibevelError) {
                callback?.onError(error)
            }
        }
        Service.patch(url, json, serviceCallback)
    }

    companion object {
        @JvmStatic
        val instance = SubscriptionService()

        /**
         * Resolved from string resources on every access, so MibevelApplication must already exist.
         */
        private val subscriptionApiUrl: String
            get() {
                val app = MibevelApplication.getInstance()
                return app.getString(R.string.MIBEVEL_SUBSCRIPTION_API)
            }

        @JvmStatic
        fun getSubscriptionGroup(subscriptionId: String, callback: JsonResponseCallback<*>?) {
            val url = StringBuilder()
                .append(subscriptionApiUrl)
                .append("/recurrence/getsubscriptiongrouped?groupName=")
                .append(subscriptionId)
                .toString()
            Service.get(url, object : ServiceCallback {
                override fun returnError(error: MibevelError) {
                    callback?.onError(error)
                }

                override fun returnSuccess(stringReturn: String) {
                    callback?.handleResponse(stringReturn)
                }
            })
        }
    }
}
