/*
 * Builds a Retrofit instance backed by an OkHttp client with header injection, disabled logging
 * and 30-second connect and read timeouts, plus a lenient Gson converter.
 */
package br.com.mibevel.service

import app.http.HeaderInterceptor
import app.retrofit.ResponseBodyWrapperFactory
import br.com.mibevel.service.singleton.MibevelServiceConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ServiceRetrofit {

    private val logging: HttpLoggingInterceptor
        get() {
            val interceptor = HttpLoggingInterceptor()
            // At level NONE the interceptor is installed but logs nothing.
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
            return interceptor
        }

    private val client: OkHttpClient
        get() {
            val builder = OkHttpClient.Builder()
            builder.addInterceptor(logging)
            // HeaderInterceptor runs after the logging interceptor, since OkHttp application
            // interceptors run in the order they are added.
            builder.addInterceptor(HeaderInterceptor())
            builder.connectTimeout(30, TimeUnit.SECONDS)
            builder.readTimeout(30, TimeUnit.SECONDS)

            return builder.build()
        }

    private val gsonBuilder: Gson
        get() {
            // Lenient parsing accepts malformed JSON, such as unquoted names or single-quoted
            // strings.
            return GsonBuilder()
                    .setLenient()
                    .create()

        }

    /**
     * Each read builds a new client, Gson and Retrofit. The base URL is read from
     * MibevelServiceConfig at that moment, so config changes apply to later reads.
     */
    val retrofit: Retrofit
        get() {
            val retrofit = Retrofit.Builder()
            retrofit.client(client)
            retrofit.baseUrl(MibevelServiceConfig.url)
            // Retrofit asks converter factories in the order they were added, so
            // ResponseBodyWrapperFactory gets first chance at each type and Gson handles the rest.
            retrofit.addConverterFactory(ResponseBodyWrapperFactory())
            retrofit.addConverterFactory(GsonConverterFactory.create(gsonBuilder))
            return retrofit.build()
        }

}
