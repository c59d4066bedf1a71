package reminders

import android.view.View

/** What the REMINDERS module gives the profile screen: the view of its menu entry. */
interface ReminderProfileMenuViewProvider {
    val anchorView: View?
}
