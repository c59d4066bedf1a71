package br.com.mibevel.checkout.presentation.base

import br.com.mibevel.base.CheckoutActivity
import br.com.mibevel.utils.ui.MibevelBaseFragment

open class CheckoutBaseFragment : MibevelBaseFragment(), CheckoutLoadingView {

    /**
     * Throws when the host is not a CheckoutActivity or has no controller. goToNextStep silently
     * does nothing in that case.
     */
    final override fun updateCheckoutStep() {
        runOnAttach {
            ((activity as? CheckoutActivity)?.checkoutController ?: throw RuntimeException("Can not get MibevelCheckoutController")).updateSelection()
        }
    }

    override fun goToNextStep() {
        runOnAttach {
            (activity as? CheckoutActivity)?.goNext()
        }
    }

}
