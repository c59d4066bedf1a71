/*
 * Loads the purchase days and writes the chosen one back to one subscription group. The day list
 * does not depend on the group; only the current day's position in it does. setSubscription must
 * come first, since it sets the lateinit group and fills the list that onSubscriptionSelected
 * indexes; a failed load shows the error and closes the view.
 */
package subscriptionpayday

import app.subscription.SubscriptionService
import app.subscription.dto.SubscriptionPurchaseSettings
import app.subscription.purchaseday.PurchaseDayListCallback
import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup
import br.com.mibevel.subscription.presentation.choose.ChooseSubscriptionListener

/**
 * Presenter for choosing the day of the month a subscription is charged: the store's purchase days are
 * loaded, and the chosen one is sent alone with the order group.
 */
class PayDayPresenter(private val view: PayDayView) : ChooseSubscriptionListener {

    private lateinit var subscription: DTOSubscriptionGroup
    /**
     * Day labels as the service returns them; the chosen string itself is sent back.
     */
    private var days = listOf<String>()

    fun setSubscription(subscription: DTOSubscriptionGroup) {
        this.subscription = subscription
        view.showLoadingDialog(null)
        SubscriptionService.instance.listPurchaseDays(object : PurchaseDayListCallback() {
            override fun onSuccess(value: List<String>) {
                view.dismissLoadingDialog()
                days = value
                // Position first, list second; -1 when the group has no purchase settings or its
                // day is not in the list.
                view.showSubscriptionGroups(value.indexOf(subscription.purchaseSettings?.purchaseDay), value)
            }

            override fun onError(error: MibevelError) {
                view.dismissLoadingDialog()
                view.showError(error)
                view.close()
            }
        })
    }

    override fun onSubscriptionSelected(position: Int) {
        view.showLoadingDialog(null)
        // The order group must be set, since the !! throws otherwise; unlike a failed load, a
        // failed update leaves the view open.
        SubscriptionService.instance.updateSubscriptionGroup(
            DTOSubscriptionGroup(orderGroup = subscription.orderGroup!!, purchaseSettings = SubscriptionPurchaseSettings(purchaseDay = days[position])),
            object : JsonResponseCallback<DTOSubscriptionGroup>(DTOSubscriptionGroup::class.java) {
                override fun onError(error: MibevelError) {
                    view.dismissLoadingDialog()
                    view.showError(error)
                }

                override fun onSuccess(value: DTOSubscriptionGroup) {
                    view.dismissLoadingDialog()
                    view.showSubscriptionGroup(value)
                }
            })
    }
}
