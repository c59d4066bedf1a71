package br.com.mibevel.checkout.presentation.base

import br.com.mibevel.base.CheckoutActivity
import br.com.mibevel.utils.ui.MibevelBaseFragment

open class CheckoutBaseFragment : MibevelBaseFragment(), CheckoutLoadingView {

    /**
     * Refreshes the step header. Throws when the host is not a CheckoutActivity or has no
     * controller; hideLoading, which moves on to the next step, silently does nothing in that case.
     */
    final override fun showLoading() {
        runOnAttach {
            ((activity as? CheckoutActivity)?.checkoutController ?: throw RuntimeException("Can not get MibevelCheckoutController")).updateSelection()
        }
    }

    override fun hideLoading() {
        runOnAttach {
            (activity as? CheckoutActivity)?.goNext()
        }
    }

}
