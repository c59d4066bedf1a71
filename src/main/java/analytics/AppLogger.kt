package analytics

import android.util.Log

/**
 * Writes the app's diagnostic messages to the Android log under the caller's tag.
 */
object AppLogger {

    /** A state the screen did not expect but can go on from. */
    @JvmStatic
    fun log(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}
