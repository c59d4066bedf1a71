/*
 * Passes checkout results on to a profile fragment. Errors go to the fragment's error display. A
 * success records the "checkout_client" event, then asks the fragment's presenter to process
 * client data that the fragment builds.
 */
package br.com.mibevel.checkout.presentation.profile

import analytics.AnalyticsHub
import br.com.mibevel.provider.model.MessageCheckout
import br.com.mibevel.provider.model.MibevelError
import cart.service.CheckoutResultListener

class CheckoutMessageListener(private val fragment: CheckoutProfileChileFragment) : CheckoutResultListener {
    /**
     * Errors are shown; only results move the flow on.
     */
    override fun returnError(error: MibevelError) {
        fragment.showError(error)
    }

    override fun onSuccess(result: MessageCheckout) {
        AnalyticsHub.trackEvent("checkout_client")
        this.fragment.presenter.showClientData(this.fragment.createClientData())
    }
}
