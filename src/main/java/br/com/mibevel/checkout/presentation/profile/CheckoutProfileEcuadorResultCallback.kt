/*
 * Routes a checkout service result back to the Ecuador profile screen: success logs an analytics
 * event and passes the fragment's collected client data to its presenter, failure goes to the
 * fragment's error display.
 */
package br.com.mibevel.checkout.presentation.profile

import analytics.AnalyticsHub
import br.com.mibevel.provider.model.MessageCheckout
import br.com.mibevel.provider.model.MibevelError
import cart.service.CheckoutResultListener

class CheckoutProfileEcuadorResultCallback(private val ecuadorFragment: CheckoutProfileEcuadorFragment) : CheckoutResultListener {
    override fun onSuccess(result: MessageCheckout) {
        AnalyticsHub.trackEvent("checkout_client")
        ecuadorFragment.presenter.showClientData(ecuadorFragment.collectClientData())
    }

    override fun returnError(error: MibevelError) {
        ecuadorFragment.showError(error)
    }

}
