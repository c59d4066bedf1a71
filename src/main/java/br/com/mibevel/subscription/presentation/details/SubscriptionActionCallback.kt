/*
 * Turns the JSON reply of a subscription update into a DTOSubscriptionGroup and reports it through
 * the presenter's view. The loading dialog is closed on both success and error.
 */
package br.com.mibevel.subscription.presentation.details

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup
import app.util.JsonResponseCallback

class SubscriptionActionCallback(private val presenter: SubscriptionDetailsPresenter) : JsonResponseCallback<DTOSubscriptionGroup>(DTOSubscriptionGroup::class.java) {

  override fun onSuccess(group: DTOSubscriptionGroup) {
    presenter.view.dismissLoadingDialog()

    // Both the summary and the details are redrawn from the group the server returned.
    presenter.view.showSubscriptionGroup(group)
    presenter.view.showSubscriptionGroupDetails(group)
  }

  override fun onError(error: MibevelError) {
    presenter.view.dismissLoadingDialog()
    presenter.view.showError(error)
  }

}
