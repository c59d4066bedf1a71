package app.subscription.payment

import app.subscription.dto.SubscriptionPaymentMethod
import br.com.mibevel.subscription.presentation.choose.ChooseSubscriptionView

/** The card chooser as its presenter sees it: the payment systems, with the group's current one selected (-1: none). */
interface PaymentView : ChooseSubscriptionView {
    fun close()

    fun setPayments(options: List<SubscriptionPaymentMethod>, selected: Int)
}
