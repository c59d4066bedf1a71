package app.subscription.address

import br.com.mibevel.subscription.presentation.choose.ChooseSubscriptionView

/** The address chooser as its presenter sees it. */
interface AddressView : ChooseSubscriptionView {
    fun close()
}
