/*
 * Sends JSON HTTP calls through Volley and turns their outcomes into ServiceCallback calls. Most
 * public verb methods pick a header map, usually a fresh one from getHeader built out of
 * MibevelServiceConfig, and pass it to request. request wraps it in a StringRequestWithHeader with
 * a UTF-8 body, a zero-retry timeout policy and three listeners, then queues it on the
 * application. Successes reach returnSuccess as raw text. Failures are mapped to a MibevelError by
 * handleError, and response headers go to an optional HeaderCallback.
 */
package br.com.mibevel.service

import util.DensityUtils
import android.util.Log
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.ServiceCallback.HeaderCallback
import br.com.mibevel.service.singleton.MibevelServiceConfig
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.UnsupportedEncodingException

object Service {

    /**
     * Every JSON request is queued under this one shared tag, whereas ServiceFile gives each
     * download its own random tag.
     */
    private val tag_request = "json_obj_req"
    private val TAG = Service::class.java.simpleName

    /**
     * Lets Java callers reach the singleton as Service.getInstance(); the getter just returns the
     * object itself.
     */
    @JvmStatic
    val instance: Service
        get() = this

    /**
     * Maps a Volley method constant to its name; any other value, say 9, becomes "UNKNOWN #9".
     */
    private fun methodToString(method: Int): String {
        return when (method) {
            Request.Method.GET -> "GET"
            Request.Method.POST -> "POST"
            Request.Method.PUT -> "PUT"
            Request.Method.DELETE -> "DELETE"
            Request.Method.PATCH -> "PATCH"
            else -> "UNKNOWN #$method"
        }

    }

    /**
     * Builds and queues one Volley request and returns at once; the outcome arrives later through
     * the listeners, never as a return value. A null body gives a request with no body.
     */
    private fun request(method: Int, url: String, header: Map<String, String>, body: String?, callback: ServiceCallback, headerCallback: HeaderCallback?) {
        val responseListener = Response.Listener<String> { response -> deliverSuccess(url, callback, response) }
        val errorListener = Response.ErrorListener { error -> deliverError(url, callback, error) }

        val listener = StringRequestWithHeader.HeaderListener { headers -> deliverHeaders(headerCallback, headers) }
        val request = object : StringRequestWithHeader(method, url, responseListener, errorListener, listener) {

            override fun getBody(): ByteArray? {
                try {
                    return body?.toByteArray(charset("utf-8"))
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }

                return null
            }

            // Every request declares JSON content, even when the body is null or the caller passes
            // plain text; nothing here checks the body.
            override fun getBodyContentType(): String {
                return "application/json"
            }

            // Returns the map given to request, so Volley sends exactly the entries the caller
            // chose.
            override fun getHeaders(): Map<String, String> {
                return header
            }
        }

        // Both policies allow 0 retries, so a timed-out request is never resent. Place-order calls
        // get their own timeout from MibevelServiceConfig; every other URL uses the common one.
        val defaultRetryPolicy = if (url.contains("cart/placeorder")) {
            // This is a substring match, so any URL containing cart/placeorder, such as
            // .../cart/placeorder/42, gets the place-order timeout.
            DefaultRetryPolicy(
                MibevelServiceConfig.requestPlaceOrderTimeoutMilliseconds,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        } else {
            DefaultRetryPolicy(
                MibevelServiceConfig.requestTimeoutMilliseconds,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        }
        request.setRetryPolicy(defaultRetryPolicy)

        // Hands the request to the application-level queue under the shared tag; nothing here
        // waits for it.
        MibevelApplication.getInstance().addToRequestQueue(request, tag_request)
    }

    /**
     * Hands the raw response text to the caller unchanged; parsing is left to the ServiceCallback.
     */
    private fun deliverSuccess(url: String, callback: ServiceCallback, response: String) {
        callback.returnSuccess(response)
    }

    /**
     * Every Volley failure is mapped to a MibevelError first, so callers never receive a
     * VolleyError itself.
     */
    private fun deliverError(url: String, callback: ServiceCallback, error: VolleyError) {
        callback.returnError(handleError(error))
    }

    /**
     * Headers are forwarded only when both the map and the callback exist; otherwise they are
     * dropped without notice.
     */
    private fun deliverHeaders(callback: HeaderCallback?, headers: Map<String, String>?) {
        if (headers != null && callback != null) {
            callback.returnHeader(headers)
        }
    }

    /**
     * DELETE always uses the default headers and sends no body, and its response headers are not
     * exposed.
     */
    @JvmStatic
    fun delete(url: String, callback: ServiceCallback) {
        request(Request.Method.DELETE, url, getHeader(), null, callback, null)
    }

    /**
     * Delegates to ServiceWithProgress for callers that want progress updates; the returned String
     * comes from there, not from request.
     */
    @JvmStatic
    operator fun get(url: String, header: Map<String, String>, callback: ServiceCallback, progress: ServiceProgressCallback): String {
        return ServiceWithProgress.get(url, header, callback, progress, null)
    }

    @JvmStatic
    @JvmOverloads
    operator fun get(url: String, callback: ServiceCallback, header: Map<String, String> = getHeader(), headerCallback: HeaderCallback? = null) {
        request(Request.Method.GET, url, header, null, callback, headerCallback)
    }

    /**
     * jsonBody goes out as given, with no serialization, unlike post.
     */
    @JvmStatic
    @JvmOverloads
    fun patch(url: String, jsonBody: String? = null, callback: ServiceCallback, header: MutableMap<String, String> = getHeader(), headerCallback: HeaderCallback? = null ) {
        request(Request.Method.PATCH, url, header, jsonBody, callback, headerCallback)
    }

    /**
     * Java overloads drop defaulted parameters from the right, giving post(url, jsonBody,
     * callback, header), post(url, jsonBody, callback) and post(url, callback).
     */
    @JvmStatic
    @JvmOverloads
    fun <T> post(url: String, jsonBody: T? = null, callback: ServiceCallback, header: Map<String, String> = getHeader(), headerCallback: HeaderCallback? = null) {
        // A String is sent verbatim. Anything else goes through Gson, so mapOf("id" to 3) becomes
        // {"id":3}, and a null body becomes the text null.
        val body = jsonBody as? String ?: Gson().toJson(jsonBody)
        request(Request.Method.POST, url, header, body, callback, headerCallback)
    }

    @JvmStatic
    @JvmOverloads
    fun put(url:String, jsonBody: String? = null, callback: ServiceCallback) {
        request(Request.Method.PUT, url, getHeader(), jsonBody, callback, null)
    }

    /**
     * Codes used here: -2 for no connection or a timeout, BLOCKED_ACCESS_ERROR for an auth failure, and for any
     * other error the Code of the server's MibevelError body (-1 when it has none).
     */
    fun handleError(error: VolleyError): MibevelError {
        val mibevelError = MibevelError()

        try {
            //if has no connection
            if (error is NetworkError || error is TimeoutError) {
                mibevelError.code = -2
            } else if (error is AuthFailureError) {
                mibevelError.code = MibevelError.Code.BLOCKED_ACCESS_ERROR
            } else {
                val gson = Gson()

                // A missing network response or an empty body gives an empty message, which falls
                // through to the Volley error's own message below.
                val message = String(error.networkResponse?.data ?: ByteArray(0));

                mibevelError.message = if (message.isNotEmpty()) {
                    try {
                        // When parsing succeeds but the body has no code, code becomes -1 while
                        // the parsed message is kept.
                        val errorEntity = gson.fromJson(message, MibevelError::class.java)
                        mibevelError.code = errorEntity.code ?: -1
                        errorEntity.getMessage()
                    } catch (e: JsonParseException) {
                        mibevelError.code = -1
                        message
                    }
                } else {
                    error.message
                }

                // The HTTP status is recorded only on this branch; network, timeout and auth
                // failures leave httpCode at MibevelError's default.
                mibevelError.httpCode = error.networkResponse.statusCode
            }
        } catch (e: Exception) {
            Log.e("HandlerError", e.message.toString())
            mibevelError.code = -1

        }

        return mibevelError
    }

    /**
     * Returns a new HashMap on each call, so callers may add or change entries without affecting
     * other requests. Five entries are always present, with SessionKey sent as an empty string
     * when no session exists. Every other entry is added only when its value is non-null and
     * non-empty.
     */
    @JvmStatic
    fun getHeader(): HashMap<String, String> {
        val header = HashMap<String, String>()

        header.put("x-api-key", MibevelServiceConfig.apiKey)
        header.put("mibevel-device-type", "2")
        header.put("mibevel-device-id", MibevelServiceConfig.deviceId)
        header.put("SessionKey", MibevelServiceConfig.sessionKey ?: "")
        header.put("mibevel-app-version", MibevelServiceConfig.versionName)

        val scope = MibevelServiceConfig.scope
        if (scope != null && scope.isNotEmpty()) {
            header.put("mibevel-scope", scope)
        }

        MibevelServiceConfig.salesChannel?.channel?.let { channel ->
            if (channel.isNotEmpty()) {
                header.put("mibevel-saleschannel", channel)
            }
        }

        MibevelServiceConfig.whiteLabelId?.let { whiteLabelId ->
            if (whiteLabelId.isNotEmpty()) {
                header.put("mibevel-whitelabel-id", whiteLabelId)
            }
        }

        MibevelServiceConfig.whiteLabelSelectedPostalCode?.let { selectedPostCode ->
            if (selectedPostCode.isNotEmpty()) {
                header.put("mibevel-selected-postalcode", selectedPostCode)
            }
        }

        MibevelServiceConfig.deliveryInfo?.let { deliveryInfo ->
            if (deliveryInfo.isNotEmpty()) {
                header.put("mibevel-delivery-info", deliveryInfo)
            }
        }

        // Each telesales field is checked on its own, so credentials holding only an email add
        // just the email header.
        MibevelServiceConfig.teleSalesCredentials?.let { credentials ->
            credentials.email?.let { email ->
                if (email.isNotEmpty()) {
                    header.put("mibevel-telesale-email", email)
                }
            }

            credentials.password?.let { password ->
                if (password.isNotEmpty()) {
                    header.put("mibevel-telesale-password", password)
                }
            }

            credentials.utm?.let { utm ->
                if (utm.isNotEmpty()) {
                    header.put("mibevel-utm-source", utm)
                }
            }
        }

        // The client token header is sent only when DensityUtils.isCodFlavor is true, whatever the
        // token's value.
        if (DensityUtils.isCodFlavor) {
            MibevelServiceConfig.clientToken?.let { token ->
                if (token.isNotEmpty()) {
                    header.put("mibevel-client-token", token)
                }
            }
        }

        return header
    }

}
