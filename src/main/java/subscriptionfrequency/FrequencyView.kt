package subscriptionfrequency

import app.subscription.dto.SubscriptionFrequency
import br.com.mibevel.subscription.presentation.choose.ChooseSubscriptionView

/** The frequency chooser as its presenter sees it: the options, with the group's current one selected (-1: none). */
interface FrequencyView : ChooseSubscriptionView {
    fun close()

    fun setFrequencies(options: List<SubscriptionFrequency>, selected: Int)
}
