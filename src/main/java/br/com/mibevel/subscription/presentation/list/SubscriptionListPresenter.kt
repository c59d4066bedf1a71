/*
 * Starts the subscription load for the current client, or shows the empty state and closes the
 * screen when there is no client. With a client but no email nothing happens: no loading dialog is
 * shown and no request is made.
 */
package br.com.mibevel.subscription.presentation.list

import br.com.mibevel.utils.base.ClientUtils
import app.subscription.SubscriptionService

class SubscriptionListPresenter(val view: SubscriptionListView) {

    fun loadSubscriptions() {

        val client = ClientUtils.get()

        if (client == null) {
            view.showEmptyState()
            view.finish()
        } else {

            ClientUtils.get()?.email?.let {
                view.showLoadingDialog(null)
                val type = SubscriptionGroupListType().type
                SubscriptionService.instance.listSubscriptionGroups(it, SubscriptionListCallback(type, this))
            }
        }
    }
}
