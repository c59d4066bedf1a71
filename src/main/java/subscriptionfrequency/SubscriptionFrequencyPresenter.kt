/*
 * Loads the delivery frequencies offered for one subscription group and writes the chosen one
 * back. setSubscription must run first: it sets the lateinit group and, on a successful load,
 * fills the option list that onSubscriptionSelected indexes by position. A failed load shows the
 * error and closes the view, so no selection can follow it.
 */
package subscriptionfrequency

import app.subscription.SubscriptionService
import app.subscription.dto.SubscriptionFrequency
import app.subscription.dto.SubscriptionPlan
import app.subscription.frequency.FrequencyListCallback
import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup
import br.com.mibevel.subscription.presentation.choose.ChooseSubscriptionListener

/**
 * Presenter for choosing a subscription's delivery frequency, as the address and payment presenters
 * do for theirs: the group's options are loaded, and the chosen one is sent alone with the order group.
 */
class SubscriptionFrequencyPresenter(private val view: FrequencyView) : ChooseSubscriptionListener {

    private lateinit var subscription: DTOSubscriptionGroup
    /**
     * Empty until the load succeeds; positions that come from the view index into this list.
     */
    private var frequencies = listOf<SubscriptionFrequency>()

    fun setSubscription(subscription: DTOSubscriptionGroup) {
        this.subscription = subscription
        view.showLoadingDialog(null)
        SubscriptionService.instance.listFrequencyOptions(subscription.orderGroup ?: "", object : FrequencyListCallback() {
            override fun onSuccess(value: List<SubscriptionFrequency>) {
                view.dismissLoadingDialog()
                frequencies = value
                // indexOf compares by equals; when no option equals the plan's frequency, or the
                // group has no plan, the view gets -1.
                view.setFrequencies(value, value.indexOf(subscription.plan?.frequency))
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
        // The order group must be non-null here, since the !! throws otherwise.
        SubscriptionService.instance.updateSubscriptionGroup(
            DTOSubscriptionGroup(orderGroup = subscription.orderGroup!!, plan = SubscriptionPlan().apply { frequency = frequencies[position] }),
            object : JsonResponseCallback<DTOSubscriptionGroup>(DTOSubscriptionGroup::class.java) {
                override fun onError(error: MibevelError) {
                    view.dismissLoadingDialog()
                    view.showError(error)
                }

                override fun onSuccess(value: DTOSubscriptionGroup) {
                    view.dismissLoadingDialog()
                    // The group the server returns is shown, not the one that was sent.
                    view.showSubscriptionGroup(value)
                }
            })
    }
}
