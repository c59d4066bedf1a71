package ui

import android.content.Intent
import android.content.SharedPreferences
import com.google.gson.Gson

/** Stores [value] as JSON under [key]; see IntentExtras. */
fun Intent.put(key: String, value: Any?): Intent = IntentExtras.put(this, key, value)

fun Intent.putObjectExtra(key: String, value: Any?): Intent = IntentExtras.put(this, key, value)

fun Intent.putExtraObject(key: String, value: Any?): Intent = IntentExtras.put(this, key, value)

/**
 * Reads back an object stored as JSON; null when the extra is missing.
 */
inline fun <reified T> Intent.extra(key: String): T? =
    getStringExtra(key)?.let { Gson().fromJson(it, T::class.java) }

/** Stores the collection as a JSON array string. */
fun SharedPreferences.Editor.putCollection(key: String, values: Collection<*>): SharedPreferences.Editor =
    putString(key, Gson().toJson(values))
