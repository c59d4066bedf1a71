package subscriptionpayday

import br.com.mibevel.subscription.presentation.choose.ChooseSubscriptionView

/** The pay day chooser as its presenter sees it. */
interface PayDayView : ChooseSubscriptionView {
    fun close()
}
