/*
 * Defines the success and error callbacks Service calls, plus an optional one for response
 * headers.
 */
package br.com.mibevel.service

import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.MibevelError

interface ServiceCallback {

    interface HeaderCallback {
        fun returnHeader(header: Map<String, String>)
    }

    fun returnSuccess(stringReturn: String)

    fun returnError(error: MibevelError)

    companion object {
        // Adapts a JsonResponseCallback: success passes the raw text to handleResponse, errors go
        // to onError, and a null callback turns both into no-ops.
        fun <T> create(callback: JsonResponseCallback<T>?): ServiceCallback {
            return object : ServiceCallback {
                override fun returnError(error: MibevelError) {
                    callback?.onError(error)
                }

                override fun returnSuccess(stringReturn: String) {
                    callback?.handleResponse(stringReturn)
                }
            }
        }
    }
}
