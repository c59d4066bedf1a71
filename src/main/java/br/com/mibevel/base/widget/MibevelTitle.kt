/*
 * A title card whose accent strip takes its color from the store theme, with an optional line
 * counting down the time left in an offer. In edit mode a mocked theme is used instead of the
 * StoreTheme instance. showRemainingTime counts hours and minutes from now until endDate. It shows
 * them only when the current time falls strictly between startTime and endDate.
 */
package br.com.mibevel.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import br.com.mibevel.base.R
import br.com.mibevel.service.singleton.StoreTheme
import java.util.Calendar
import java.util.Date

open class MibevelTitle(context: Context, attrs: AttributeSet?) :
        RelativeLayout(context, attrs) {

    private var titleView: TextView
    private var timeView: TextView
    private var accentView: View
    private var dividerView: View

    init {

        View.inflate(context, R.layout.card_title, this)

        titleView = findViewById(R.id.title) as TextView
        timeView = findViewById(R.id.time) as TextView
        accentView = findViewById(R.id.accent)
        dividerView = findViewById(R.id.divider)

        val theme = if (this.isInEditMode) {
            StoreTheme.getMockedTheme()
        } else {
            StoreTheme.getInstance(context).mibevelTheme
        }
        accentView.setBackgroundColor(theme.detailColor.formattedColor)
    }

    /**
     * Show the remaining time till the offer is expired
     * if the currently the offer is active then only show it otherwise not
     * @param endDate: offer end time
     * @param startTime: offer start time
     */
    fun showRemainingTime(endDate: Date?, startTime: Date?) {
        val currentDate = Date()

        // If either date is null, nothing changes.
        if (endDate == null || startTime == null) {
            return
        }

        val currentTime = Calendar.getInstance().time
        val startTimeCal = Calendar.getInstance()
        // The countdown starts from the current time; startTime is used only for the active check
        // below.
        startTimeCal.time = currentTime
        val endTimeCal = Calendar.getInstance()
        endTimeCal.time = endDate
        val total_milis = endTimeCal.timeInMillis - startTimeCal.timeInMillis
        // Seconds are dropped. For example, 5,400,000 ms gives 1 hour and 30 minutes, shown as "1
        // hora 30 minutos". Under a minute left, or an endDate already past, leaves the string
        // empty.
        val hours = total_milis / (1000 * 60 * 60)
        val minutes = total_milis % (1000 * 60 * 60) / (1000 * 60)
        var dateString = ""
        if (hours > 0) {
            dateString += if (hours == 1L) hours.toString() + " hora " else "$hours horas "
        }
        if (minutes > 0) {
            dateString += if (minutes == 1L) "$minutes minuto" else "$minutes minutos"
        }

        // This method only ever makes timeView visible and never hides it again, so text from an
        // earlier call stays when the offer is no longer active.
        if (currentDate.after(startTime) && currentDate.before(endDate)) {
            if (dateString != "") {
                timeView.text = context.getString(R.string.today_offer_text, dateString)
                timeView.visibility = View.VISIBLE
                dividerView.visibility = View.GONE
            }
        }
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

}
