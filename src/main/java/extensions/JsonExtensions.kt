package extensions

import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * The object as an instance of [type]; null when Gson can't read it as one.
 */
fun <T> JsonObject.fromJsonObject(type: Class<T>): T? {
    return try {
        Gson().fromJson(this, type)
    } catch (e: Exception) {
        null
    }
}
