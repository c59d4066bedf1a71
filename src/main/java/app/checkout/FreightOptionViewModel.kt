/*
 * Describes one freight choice for display: its id, name, a pair of prices, the estimated and
 * start delivery times, and the isWithdraw and hasDeliveryWindow flags.
 */
package app.checkout

import br.com.mibevel.utils.ui.formatter.FreightFormatter.DisplayTime

data class FreightOptionViewModel(
    val id: String?,
    val name: String,
    val price: Pair<Float, Float>,
    val estimateDelivery: DisplayTime,
    val startDelivery: DisplayTime?,
    val isWithdraw: Boolean,
    val hasDeliveryWindow: Boolean
) {

    /**
     * Takes both times as one pair: first becomes startDelivery and second becomes
     * estimateDelivery.
     */
    constructor(
        id: String?, name: String, price: Pair<Float, Float>,
        timeDelivery: Pair<DisplayTime, DisplayTime>,
        isWithdraw: Boolean,
        hasDeliveryWindow: Boolean
    ) : this(
        id, name, price, timeDelivery.second, timeDelivery.first,
        isWithdraw = isWithdraw, hasDeliveryWindow = hasDeliveryWindow
    )
}
