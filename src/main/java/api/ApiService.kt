package api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The files the app downloads through Retrofit: a PDF by its file name, at the root of the host
 * that [ApiServiceFactory] is given.
 */
interface ApiService {

    @GET("{filename}")
    suspend fun getPdf(@Path("filename") filename: String): ResponseBody
}
