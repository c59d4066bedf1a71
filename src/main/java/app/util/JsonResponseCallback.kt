/*
 * Turns a raw response string into a typed result and reports it through onSuccess or onError.
 * Subclasses fix the target type in the constructor.
 */
package app.util

import br.com.mibevel.provider.model.MibevelError
import com.google.gson.Gson
import java.lang.reflect.Type

abstract class JsonResponseCallback<T>(private val type: Type) {

    constructor(clazz: Class<T>) : this(type = clazz as Type)


    abstract fun onSuccess(value: T)

    abstract fun onError(error: MibevelError)


    fun handleResponse(value: String) {

        val responseType = type

        // A String target skips Gson and passes the text through unchanged.
        if(responseType == String::class.java) {

            onSuccess(value as T)

        } else {

            val result = Gson().fromJson<T>(value, responseType)

            // Gson returns null for empty input or for the literal null, and that case is reported
            // as an error with code -3.
            if(result == null) {

                val error = MibevelError()

                error.code = -3

                onError(error)

            } else {

                onSuccess(result)
            }
        }
    }
}
