package extensions

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

/**
 * Reads a configuration JSON value as [type]; null when it does not fit the type.
 */
fun <T> JsonElement.fromJsonObject(type: Class<T>): T? =
    try {
        Gson().fromJson(this, type)
    } catch (e: JsonParseException) {
        null
    }

fun <T> JsonElement.parseAs(type: Class<T>): T? = fromJsonObject(type)
