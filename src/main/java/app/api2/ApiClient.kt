/*
 * Builds one process-wide Retrofit instance whose OkHttp client adds request headers from the
 * shared service config to every outgoing request. The init block runs on first access to the
 * object. It creates the client with 30-second connect and read timeouts and a header interceptor.
 * It then binds Retrofit to the configured base URL, the shared JSON converter factory and a
 * coroutine call adapter. The base URL is read only once, so it is fixed at first access. Header
 * values are read again on every request, so later session or scope changes reach the next call.
 */
package app.api2

import app.converter.JsonConverters
import br.com.mibevel.service.singleton.MibevelServiceConfig
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import java.util.HashMap
import java.util.concurrent.TimeUnit

object ApiClient {
    private val retrofit: Retrofit

    init {
        val httpClient = OkHttpClient.Builder().apply {
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val original = chain.request()

                    val requestBuilder = original.newBuilder()

                    val headers = HashMap<String, String>()

                    // The device id, session key and version fall back to empty strings, so these
                    // headers are always sent, possibly empty.
                    headers["x-api-key"] = MibevelServiceConfig.apiKey
                    headers["mibevel-device-type"] = "2"
                    headers["mibevel-device-id"] = MibevelServiceConfig.deviceId ?: ""
                    headers["SessionKey"] = MibevelServiceConfig.sessionKey ?: ""
                    headers["mibevel-app-version"] = MibevelServiceConfig.versionName ?: ""

                    // Each optional header is added only when its value is non-null and non-empty,
                    // so an unset value leaves the header out instead of sending it empty.
                    MibevelServiceConfig.scope?.also {
                        if (it.isNotEmpty()) headers["mibevel-scope"] = it
                    }
                    MibevelServiceConfig.salesChannel?.also {
                        if (it.channel != null && it.channel.isNotEmpty()) headers["mibevel-saleschannel"] =
                            it.channel
                    }
                    MibevelServiceConfig.deliveryInfo?.also {
                        if (it.isNotEmpty())
                            headers["mibevel-delivery-info"] = it
                    }
                    MibevelServiceConfig.teleSalesCredentials?.also {
                        if (it.email != null && it.email.isNotEmpty()) headers["mibevel-telesale-email"] =
                            it.email
                        if (it.password != null && it.password.isNotEmpty()) headers["mibevel-telesale-password"] =
                            it.password
                        if (it.utm != null && it.utm.isNotEmpty()) headers["mibevel-utm-source"] =
                            it.utm
                    }

                    // header() replaces any same-named header the request already carries rather
                    // than adding a duplicate.
                    for ((key, value) in headers) {
                        requestBuilder.header(key, value)
                    }

                    return chain.proceed(requestBuilder.build())
                }

            })
        }.build()

        retrofit = Retrofit.Builder().apply {
            baseUrl(MibevelServiceConfig.url)
            addConverterFactory(JsonConverters.instance().factory)
            addCallAdapterFactory(CoroutineCallAdapterFactory())
            client(httpClient)
        }.build()
    }

    val instance: Retrofit
        get() = retrofit
}
