/*
 * Tells whether an id equals the id fixed at construction.
 */
package app.ui.activity

import android.app.Activity

class ActivityIdMatcher(activity: Activity, private val expectedId: Int) {
    fun matches(currentId: Int): Boolean = currentId == expectedId
}
