/*
 * Date helpers for banners. One filters banners that show a horizontal product list. The other
 * checks whether the current time lies between a banner's UTC start and end strings, which
 * isNowBetween parses through parseUtcDate.
 */
package app.util

import br.com.mibevel.provider.model.Banner
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object BannerDateUtils {


    @JvmStatic
    fun filterHorizontalBanners(banners: List<Banner>): ArrayList<Banner> {

        // Input order is kept, and an empty input gives an empty list.
        val list = ArrayList<Banner>()

        for (banner in banners) {

            if (banner.showHorizontalProductList()) {

                list.add(banner)
            }
        }

        return list
    }

    @JvmStatic
    fun parseUtcDate(utcDate: String?): Date? {

        var date: Date? = null

        try {

            // A new formatter is made on each call because SimpleDateFormat holds parse state.
            // Text is read as UTC with no offset or fraction. parse reads from the start of the
            // string, so trailing text can be ignored.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone("UTC")

            if (utcDate != null) {

                date = sdf.parse(utcDate)
            }

        } catch (e: ParseException) {
            // Both unparseable text and null input give null.
            e.printStackTrace()
        }

        return date
    }

    // Without both bounds the range is treated as always open.
    @JvmStatic
    fun isNowBetween(startDateUtc: String?, endDateUtc: String?): Boolean {

        var isBetween = true

        val now = Date()

        if (startDateUtc != null && endDateUtc != null) {

            val startDate = parseUtcDate(startDateUtc)
            val endDate = parseUtcDate(endDateUtc)

            // Both bounds are exclusive, so a current time equal to the start or the end counts as
            // outside. If either string fails to parse, the range stays open.
            if (startDate != null && endDate != null && (!now.after(startDate) || !now.before(endDate))) {

                isBetween = false
            }
        }

        return isBetween
    }
}
