package api

import br.com.mibevel.service.ServiceRetrofit

/**
 * Makes an [ApiService] for another host: the app's Retrofit ([ServiceRetrofit], with its headers
 * and timeouts) pointed at [baseUrl].
 */
object ApiServiceFactory {

    @JvmStatic
    fun create(baseUrl: String): ApiService =
        ServiceRetrofit.retrofit.newBuilder().baseUrl(baseUrl).build().create(ApiService::class.java)
}
