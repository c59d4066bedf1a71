package app.converter

import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The JSON converter of the app's Retrofit clients (Gson).
 */
class JsonConverters private constructor() {
    val factory: Converter.Factory = GsonConverterFactory.create()

    companion object {
        private val instance = JsonConverters()

        @JvmStatic
        fun instance(): JsonConverters = instance
    }
}
