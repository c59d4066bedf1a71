package reminders

import android.view.View

/**
 * The reminders module's section of the product screen; null when it has none to show.
 */
interface RemindersDetailProvider {
    fun getProductDetailView(): View?
}
