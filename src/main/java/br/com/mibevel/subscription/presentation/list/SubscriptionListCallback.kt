/*
 * Receives the outcome of the subscription group request and drives the presenter's view. The
 * loading dialog is dismissed first in both outcomes. An empty list leads to the empty state and
 * closes the screen, and a non-empty one is shown. An error is reported before the screen closes.
 */
package br.com.mibevel.subscription.presentation.list

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup
import java.lang.reflect.Type
import app.util.JsonResponseCallback

class SubscriptionListCallback(type: Type, private val presenter: SubscriptionListPresenter) : JsonResponseCallback<List<DTOSubscriptionGroup>>(type) {

    override fun onSuccess(response: List<DTOSubscriptionGroup>) {
        val result = response

        presenter.view.dismissLoadingDialog()

        if (result.isEmpty()) {
            presenter.view.showEmptyState()
            presenter.view.finish()
        } else {
            presenter.view.showSubscriptionGroups(result)
        }
    }

    override fun onError(error: MibevelError) {
        presenter.view.dismissLoadingDialog()
        presenter.view.showError(error)
        presenter.view.finish()
    }
}
