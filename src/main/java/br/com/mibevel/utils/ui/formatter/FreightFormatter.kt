/*
 * Turns freight data into display strings for delivery estimates and prices. An estimate starts as
 * minutes, taken from the freight's fixed shipping estimate or from now until delivery-window
 * start dates. It is wrapped in DisplayTime with a unit from timeUnitFor, then divided down by
 * convertToUnits and worded through the plural resource that pluralResourceId picks. The price
 * helpers reduce the freight price, a chosen window's price or the spread of all window prices to
 * a pair of floats, which formatPriceRange or formatPriceLabel turn into free, single or range
 * text through CurrencyFormatter. The object keeps no state, so each result depends only on the
 * arguments and the current clock.
 */
package br.com.mibevel.utils.ui.formatter

import android.content.Context
import br.com.mibevel.provider.model.DeliveryWindow
import br.com.mibevel.provider.model.Freight
import br.com.mibevel.utils.R
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter.formatCurrency
import java.util.Date

object FreightFormatter {

    /**
     * Minutes in a day (1440) and in an hour (60), used both to choose a unit and as the divisors
     * in convertToUnits.
     */
    private const val MINUTES_TO_DAY = 60 * 24
    private const val MINUTES_TO_HOUR = 60

    /**
     * Without delivery windows the fixed estimate is used as it is, so 1440 minutes or more keeps
     * the BUSINESS_DAYS unit. With windows, the result counts calendar DAYS instead.
     */
    @JvmStatic
    fun earliestEstimate(freight: Freight): DisplayTime {
        val windows = freight.availableDeliveryWindows
        if (windows == null || windows.isEmpty()) {
            return DisplayTime(freight.finalShippingEstimateInMinutes)
        }

        var earliest: Date? = null
        for (window in windows) {
            val date = DateFormatter.parseDate(window.startDate, DateFormatter.InputFormat.ISO8601)
            if (date != null) {
                // Keeps the start date that compares greatest, so the result follows the furthest
                // window start; start dates that fail to parse are skipped.
                if (earliest == null || date.compareTo(earliest) > 0) {
                    earliest = date
                }
            }
        }

        // When no start date parses, the result is zero minutes, shown in MINUTES.
        val earliestEstimate = earliest ?: return DisplayTime(0)

        val now = Date()
        val difference = earliestEstimate.time - now.time
        // Integer division truncates, and a start already in the past gives a negative amount,
        // which timeUnitFor files under MINUTES. Example: a start 51 hours away is 3060 minutes,
        // so the unit is BUSINESS_DAYS, swapped to DAYS below, and convertToUnits later shows 2.
        val amount = (difference / (1000 * 60)).toInt() // MILLIS -> MINUTES
        val unit = timeUnitFor(amount)
        return DisplayTime(amount, if (unit == TimeUnit.BUSINESS_DAYS) TimeUnit.DAYS else unit)
    }

    @JvmStatic
    fun latestEstimate(freight: Freight): DisplayTime {
        val windows = freight.availableDeliveryWindows
        if (windows == null || windows.isEmpty()) {
            return DisplayTime(freight.finalShippingEstimateInMinutes)
        }

        var latest: Date? = null
        for (window in windows) {
            val date = DateFormatter.parseDate(window.startDate, DateFormatter.InputFormat.ISO8601)
            if (date != null) {
                // Works like earliestEstimate, but keeps the start date that compares smallest,
                // which is the soonest window start.
                if (latest == null || date.compareTo(latest) < 0) {
                    latest = date
                }
            }
        }

        val latestEstimate = latest ?: return DisplayTime(0)

        val now = Date()
        val difference = latestEstimate.time - now.time
        val amount = (difference / (1000 * 60)).toInt() // MILLIS -> MINUTES
        val unit = timeUnitFor(amount)
        return DisplayTime(amount, if (unit == TimeUnit.BUSINESS_DAYS) TimeUnit.DAYS else unit)
    }

    /**
     * Returns the soonest parsed window start first and the furthest second, both measured in
     * minutes from the same now. Without windows, both halves are the same fixed estimate.
     */
    @JvmStatic
    fun estimateRange(freight: Freight): kotlin.Pair<DisplayTime, DisplayTime> {
        val windows = freight.availableDeliveryWindows
        if (windows == null || windows.isEmpty()) {
            val estimate = DisplayTime(freight.finalShippingEstimateInMinutes)
            return estimate to estimate
        }

        var earliest: Date? = null
        var latest: Date? = null
        for (window in windows) {
            val date = DateFormatter.parseDate(window.startDate, DateFormatter.InputFormat.ISO8601) ?: continue
            // latest tracks the smallest date and earliest the greatest. The first parsed date
            // sets both, so they are null together only when no start date parsed.
            if (latest == null || date.compareTo(latest) < 0) {
                latest = date
            }
            if (earliest != null && date.compareTo(earliest) <= 0) {
                continue
            }
            earliest = date
        }

        val earliestEstimate = earliest
        val latestEstimate = latest
        if (earliestEstimate == null || latestEstimate == null) {
            val estimate = DisplayTime(0)
            return estimate to estimate
        }
        val now = Date()

        val earliestDifference = earliestEstimate.time - now.time
        val earliestAmount = (earliestDifference / (1000 * 60)).toInt() // MILLIS -> MINUTES

        val latestDifference = latestEstimate.time - now.time
        val latestAmount = (latestDifference / (1000 * 60)).toInt() // MILLIS -> MINUTES

        val latestUnit = timeUnitFor(latestAmount)
        val latestDisplayTime = DisplayTime(latestAmount, if (latestUnit == TimeUnit.BUSINESS_DAYS) TimeUnit.DAYS else latestUnit)
        val earliestUnit = timeUnitFor(earliestAmount)
        val earliestDisplayTime = DisplayTime(earliestAmount, if (earliestUnit == TimeUnit.BUSINESS_DAYS) TimeUnit.DAYS else earliestUnit)
        return latestDisplayTime to earliestDisplayTime
    }

    /**
     * With no delivery window on the freight, a positive fixed estimate is formatted, and zero or
     * less gives an empty string. A chosen window shows its date with its start and end times.
     * Otherwise the text comes from the soonest window start.
     */
    fun formatDelivery(context: Context, freight: Freight, deliveryWindow: DeliveryWindow?): String {
        // Branch order matters: the best-delivery withdraw types always use the fixed estimate, even
        // when delivery windows exist.
        var estimate: String
        when {
            freight.type == Freight.Type.WITHDRAW_IN_STORE_BEST_DELIVERY || freight.type == Freight.Type.WITHDRAW_IN_STORE_BEST_PRICE_AND_DELIVERY -> {
                val displayTime = DisplayTime(freight.finalShippingEstimateInMinutes)
                // The quantity text fills freight_label_3. Example: 2880 minutes gives
                // BUSINESS_DAYS and a count of 2.
                val time = convertToUnits(displayTime.time, displayTime.unit)
                estimate = context.getString(
                        if (freight.type == Freight.Type.WITHDRAW_IN_STORE_BEST_DELIVERY || freight.type == Freight.Type.WITHDRAW_IN_STORE_BEST_PRICE_AND_DELIVERY) R.string.freight_label_3 else R.string.delivery_estimate_23,
                        context.resources.getQuantityString(pluralResourceId(displayTime.unit), time, time))
            }

            !freight.hasDeliveryWindow() -> {
                // Comparing freight.type with 2 decides whether the generic wording is used.
                estimate = if (DisplayTime(freight.finalShippingEstimateInMinutes).time > 0) formatEstimate(context, DisplayTime(freight.finalShippingEstimateInMinutes), freight.type >= 2) else ""
            }

            deliveryWindow != null -> {
                estimate = context.getString(R.string.date_21, DateFormatter.formatIsoDateString(context, deliveryWindow.startDate, DateFormatter.Type.DATE_ONLY), DateFormatter.formatIsoDateString(context, deliveryWindow.startDate, DateFormatter.Type.TIME_ONLY), DateFormatter.formatIsoDateString(context, deliveryWindow.endDate, DateFormatter.Type.TIME_ONLY))
            }

            else -> {
                val latest = latestEstimate(freight)
                val earliest = earliestEstimate(freight)
                formatEstimate(context, earliestEstimate(freight), freight.type >= 2)
                val from = formatEstimateVariant(context, earliest, freight.type >= 2, false)
                val to = formatEstimateVariant(context, latest, freight.type >= 2, false)
                // The returned text comes from latestEstimate, the soonest window start, in the
                // non-extended wording.
                estimate = formatEstimateVariant(context, latestEstimate(freight), freight.type >= 2, false)
            }
        }
        return estimate
    }

    /**
     * Picks the largest unit the minutes reach: 1440 and up is BUSINESS_DAYS, 60 to 1439 is HOURS,
     * and anything lower, zero and negatives included, is MINUTES. DAYS is never chosen here.
     * Example: 90 gives HOURS.
     */
    private fun timeUnitFor(time: Int): TimeUnit {
        return when {
            time >= MINUTES_TO_DAY -> TimeUnit.BUSINESS_DAYS
            time >= MINUTES_TO_HOUR -> TimeUnit.HOURS
            else -> TimeUnit.MINUTES
        }
    }

    /**
     * Branch order decides the text. Both prices zero reads as free, and a zero second shows the
     * first alone. A zero first puts the second into freight_label_3; otherwise the first goes
     * into freight_label_3 and the second is not shown.
     */
    @JvmStatic
    fun formatPriceLabel(context: Context, price: kotlin.Pair<Float, Float>): String {
        val price1 = price.first
        val second = price.second

        if (second == 0f && price1 == 0f) {
            return context.resources.getString(R.string.label_free)
        } else if (second == 0f) {
            return formatCurrency(price1)
        } else if (price1 == 0f) {
            return context.resources.getString(R.string.freight_label_3, formatCurrency(second))
        } else {
            return context.resources.getString(R.string.freight_label_3, formatCurrency(price1))
        }
    }

    @JvmStatic
    fun formatEstimate(context: Context, estimate: DisplayTime, isGeneric: Boolean): String {
        val time = convertToUnits(estimate.time, estimate.unit)
        // isGeneric switches between delivery_estimate_23 and delivery_estimate_1. The count is
        // passed twice: once to select the plural form and once as the format argument.
        return context.getString(if (isGeneric) R.string.delivery_estimate_23 else R.string.delivery_estimate_1, context.resources.getQuantityString(pluralResourceId(estimate.unit), time, time))
    }

    @JvmStatic
    fun formatEstimateVariant(context: Context, estimate: DisplayTime, isGeneric: Boolean, isExtended: Boolean): String {
        val time = convertToUnits(estimate.time, estimate.unit)
        return context.getString(when {
            isGeneric -> if (isExtended) R.string.delivery_estimate_2_1 else R.string.delivery_estimate_23
            else -> if (isExtended) R.string.freight_label_2_1 else R.string.freight_label_3
        }, context.resources.getQuantityString(pluralResourceId(estimate.unit), time, time))
    }

    @JvmStatic
    fun formatFreightPrice(context: Context, freight: Freight, deliveryWindow: DeliveryWindow?): String {
        val pair = priceRangeOf(freight, deliveryWindow)
        return formatPriceRange(context, pair)
    }

    /**
     * A zero upper price reads as free even when the lower one is not zero. A zero lower price
     * puts only the upper into freight_label, equal prices show once, and otherwise both go into
     * freight_label_2. Example: (5, 12) shows both amounts.
     */
    @JvmStatic
    fun formatPriceRange(context: Context, priceRange: kotlin.Pair<Float, Float>): String {
        var formattedPrice: String
        when {
            priceRange.second == 0f -> formattedPrice = context.getString(R.string.label_free)
            priceRange.first == 0f -> formattedPrice = context.resources.getString(R.string.freight_label, formatCurrency(priceRange.second))
            priceRange.first == priceRange.second -> formattedPrice = formatCurrency(priceRange.first)
            else -> formattedPrice = context.resources.getString(R.string.freight_label_2, formatCurrency(priceRange.first), formatCurrency(priceRange.second))
        }
        return formattedPrice
    }

    /**
     * With no chosen window and a non-empty window list, pairs the freight price with the lowest
     * window price, where 100000000 is the starting minimum. Otherwise it pairs the freight price
     * with the chosen window's price, or with 0 when there is none.
     */
    @JvmStatic
    fun priceBounds(freight: Freight, deliveryWindow: DeliveryWindow?): kotlin.Pair<Float, Float> {
        var high = 0f
        var low = 100000000f
        val windows = freight.availableDeliveryWindows
         if (deliveryWindow == null && windows != null && windows.size > 0) {
            for (window in windows) {
                high = Math.max(high, window.price)
                low = Math.min(low, window.price)
            }
            return freight.price to low
        } else {
            return freight.price to (deliveryWindow?.price ?: 0f)
        }
    }

    private fun convertToUnits(time: Int, unit: TimeUnit): Int {
        // Divides the minute count by 1440 for either day unit or by 60 for HOURS, truncating.
        // MINUTES returns the count unchanged through the early return. Example: 150 minutes in
        // HOURS gives 2.
        return (time / when (unit) {
            TimeUnit.BUSINESS_DAYS, TimeUnit.DAYS -> MINUTES_TO_DAY.toLong()
            TimeUnit.HOURS -> MINUTES_TO_HOUR.toLong()
            else -> return time
        }).toInt()
    }

    /**
     * DAYS and BUSINESS_DAYS map to different plural resources, so windowed estimates and fixed
     * estimates use separate day wordings.
     */
    private fun pluralResourceId(timeUnit: TimeUnit): Int {
        return when (timeUnit) {
            TimeUnit.DAYS -> R.plurals.plural_5
            TimeUnit.BUSINESS_DAYS -> R.plurals.plural_8
            TimeUnit.HOURS -> R.plurals.plural_6
            TimeUnit.MINUTES -> R.plurals.plural_7
        }
    }

    /**
     * A chosen window sets both ends to its price. Without one, the ends span the lowest and
     * highest window prices, and with no windows both ends are the freight price.
     */
    @JvmStatic
    fun priceRangeOf(freight: Freight, window: DeliveryWindow?): kotlin.Pair<Float, Float> {
        val pair: kotlin.Pair<Float, Float>
        if (window != null) {
            pair = window.price to window.price
        } else {
            val windows = freight.availableDeliveryWindows
            if (windows != null && windows.size > 0) {
                var high = 0f
                var low = 100000000f
                for (window in windows) {
                    high = Math.max(high, window.price)
                    low = Math.min(low, window.price)
                }

                // high starts at 0, so a high of 0 means no window price is above zero. low is
                // then pinned to 0, giving (0, 0), which formatPriceRange shows as free. Example:
                // prices 5 and 12 give (5, 12).
                if (high == 0f) {
                    low = 0f
                }

                pair = low to high
            } else {
                pair = freight.price to freight.price
            }
        }
        return pair
    }

    /**
     * In this object, DAYS is produced only by the estimate methods, which put it in place of
     * BUSINESS_DAYS when the minutes come from window dates.
     */
    enum class TimeUnit {
        MINUTES, HOURS, BUSINESS_DAYS, DAYS
    }

    /**
     * time always holds minutes, whatever the unit; the unit only sets how convertToUnits divides
     * it and which plural resource is used. The one-argument constructor derives the unit with
     * timeUnitFor.
     */
    data class DisplayTime(val time: Int, val unit: FreightFormatter.TimeUnit) {
        constructor(minutesTime: Int) : this(minutesTime, timeUnitFor(minutesTime))
    }
}
