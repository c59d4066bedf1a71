/*
 * Routes a checkout service result to the profile fragment: errors go to its error display, while
 * success logs an analytics event and sends the fragment's built client data to its presenter.
 */
package br.com.mibevel.checkout.presentation.profile

import analytics.AnalyticsHub
import br.com.mibevel.provider.model.MessageCheckout
import br.com.mibevel.provider.model.MibevelError
import cart.service.CheckoutResultListener

class CheckoutProfileResultCallback(private val profileFragment: CheckoutProfileFragment) : CheckoutResultListener {
    override fun returnError(error: MibevelError) {
        profileFragment.showError(error)
    }

    override fun onSuccess(result: MessageCheckout) {
        AnalyticsHub.trackEvent("checkout_client")
        profileFragment.presenter.showClientData(profileFragment.buildClientData())
    }

}
