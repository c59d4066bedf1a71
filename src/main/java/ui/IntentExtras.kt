package ui

import android.content.Intent
import com.google.gson.Gson

/**
 * Objects travel between screens as JSON strings: the receiving screen reads them back with
 * Gson().fromJson(intent.getStringExtra(key), Type::class.java). All the put variants store the
 * same way.
 */
object IntentExtras {
    @JvmStatic
    fun put(intent: Intent, key: String, value: Any?): Intent = intent.putExtra(key, Gson().toJson(value))

    @JvmStatic
    fun putObject(intent: Intent, key: String, value: Any?): Intent = put(intent, key, value)

    @JvmStatic
    fun putExtra(intent: Intent, key: String, value: Any?): Intent = put(intent, key, value)

    @JvmStatic
    fun putObjectExtra(intent: Intent, key: String, value: Any?): Intent = put(intent, key, value)

    @JvmStatic
    fun putJsonExtra(intent: Intent, key: String, value: Any?): Intent = put(intent, key, value)
}
