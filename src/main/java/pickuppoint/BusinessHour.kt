package pickuppoint

import java.util.Date

/**
 * A pickup point's opening hours on one day (0 = Sunday); marked as weekdays when it stands for
 * Monday to Friday together.
 */
class BusinessHour(val day: Int, val opensAt: Date, val closesAt: Date) {

    var isMondayToFriday = false
        private set

    fun markAsWeekdays() {
        isMondayToFriday = true
    }
}
