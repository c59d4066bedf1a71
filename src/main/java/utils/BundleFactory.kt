package utils

import android.os.Bundle

/**
 * Builds event bundles for the analytics trackers.
 */
object BundleFactory {

    /** A new bundle holding one string parameter; a null value is stored as a null string. */
    @JvmStatic
    fun createBundle(key: String, value: String?): Bundle {
        val bundle = Bundle()
        bundle.putString(key, value)
        return bundle
    }

    /** The two strings joined; a null second part is appended as "null". */
    @JvmStatic
    fun concat(arg1: String, arg2: String?): String = StringBuilder(arg1).append(arg2).toString()
}
