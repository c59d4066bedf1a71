/*
 * Downloads a URL into a given file through Volley and reports either the file or a MibevelError
 * to a Callback. get makes sure the file exists, then queues a download request. Its listeners
 * route to deliverFile or deliverFileError, and the latter reuses Service.handleError.
 */
package br.com.mibevel.service

import android.content.Context
import android.util.Log
import br.com.mibevel.provider.model.MibevelError
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.request.DownloadRequest
import java.io.File
import java.util.UUID

object ServiceFile {

    private fun deliverFile(callback: ServiceFile.Callback, file: File, stringReturn: String?) {
        callback.onSuccess(file)
    }

    /**
     * A 304 Not Modified counts as success with the existing file; a missing network response or
     * any other failure becomes an error.
     */
    private fun deliverFileError(callback: ServiceFile.Callback, file: File, error: VolleyError) {
        if (error.networkResponse?.notModified != true) {
            callback.onError(Service.handleError(error))

        } else {
            callback.onSuccess(file)

        }
    }

    @JvmStatic
    fun get(url: String, file: File, callback: ServiceFile.Callback) {
        // If the file cannot be created, the error code is -4 and no request is queued.
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: Exception) {
                Log.e(this.javaClass.simpleName, "Error while creating file \"" + file.absolutePath + "\"")
                val error = MibevelError()
                error.code = -4
                callback.onError(error)
                return
            }

        }

        val request = object : DownloadRequest(url, file.absolutePath, Response.Listener<String> { deliverFile(callback, file, it) }, Response.ErrorListener { deliverFileError(callback, file, it) }) {
            override fun parseNetworkResponse(response: NetworkResponse?): Response<String> {
                // Replaces the response's Cache-Control with a one-second max-age before the
                // parent parses it.
                response?.headers?.put("Cache-Control", "max-age=1")  //1 second
                return super.parseNetworkResponse(response)
            }
        }

        // Each download gets a random tag, unlike the single tag Service shares across its
        // requests.
        MibevelApplication.getInstance().addToRequestQueue(request, UUID.randomUUID().toString(), true)
    }

    private val context: Context
        get() = MibevelApplication.getInstance().baseContext

    interface Callback {
        fun onSuccess(file: File)

        fun onError(error: MibevelError)
    }

}
