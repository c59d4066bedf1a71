/*
 * Holds the subscription shown on the details screen and sends status and auto-renew changes for
 * it to SubscriptionService. setSubscription must run before any action, since the lateinit
 * property and the orderGroup!! unwrap throw otherwise. Every action first shows the loading
 * dialog and then hands a new SubscriptionActionCallback to the service. That callback closes the
 * dialog and redraws the view with the group the server returns.
 */
package br.com.mibevel.subscription.presentation.details

import app.subscription.SubscriptionService
import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup

class SubscriptionDetailsPresenter(val view: SubscriptionDetailsView) {

  private lateinit var subscription: DTOSubscriptionGroup

  fun cancelSubscription() {
    view.showLoadingDialog(null)

    SubscriptionService.instance.updateStatus(subscription.orderGroup!!,
      DTOSubscriptionGroup.Status.CANCELED, SubscriptionActionCallback(this))
  }

  fun setSubscription(subscription: DTOSubscriptionGroup) {
    this.subscription = subscription
    // A null item list is shown as an empty one.
    view.showDetailItems(subscription.items ?: emptyList())
    view.showSubscriptionGroup(subscription)
  }

  fun pauseSubscription() {
    view.showLoadingDialog(null)

    SubscriptionService.instance.updateStatus(subscription.orderGroup!!,
      DTOSubscriptionGroup.Status.PAUSED, SubscriptionActionCallback(this))
  }

  fun activateSubscription() {
    view.showLoadingDialog(null)

    SubscriptionService.instance.updateStatus(subscription.orderGroup!!,
      DTOSubscriptionGroup.Status.ACTIVE, SubscriptionActionCallback(this))
  }

  fun skipNextDelivery() {
    view.showLoadingDialog(null)

    SubscriptionService.instance.updateAutoRenew(subscription.orderGroup!!,
      true, SubscriptionActionCallback(this))
  }

  fun unskipNextDelivery() {
    view.showLoadingDialog(null)

    SubscriptionService.instance.updateAutoRenew(subscription.orderGroup!!,
      false, SubscriptionActionCallback(this))
  }
}
