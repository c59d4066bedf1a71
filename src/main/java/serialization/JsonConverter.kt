package serialization

import com.google.gson.Gson
import com.google.gson.JsonElement

/**
 * Reads a JSON value of the store configuration into the given type; null JSON gives null.
 */
object JsonConverter {

    @JvmStatic
    fun <T> fromJson(json: JsonElement?, type: Class<T>): T? = Gson().fromJson(json, type)
}
