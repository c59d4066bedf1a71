/*
 * Runs asynchronous OkHttp GET requests whose response bodies are wrapped so that progress is
 * reported while they are read, and delivers the outcome on the main looper. Each call to get
 * builds a new client with an interceptor that swaps in ProgressResponseBody, adds that client to
 * a shared list, tags the request with an id and returns that id. cancel searches the listed
 * clients for queued or running calls carrying the id. A client leaves the list when its call
 * fails or its body has been read. Progress callbacks fire on OkHttp's callback thread, while
 * success and error callbacks are posted to the main thread.
 */
package br.com.mibevel.service

import android.os.Handler
import br.com.mibevel.provider.model.MibevelError
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.max
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio

/**
 * Performs GET requests that report download progress and can be
 * cancelled later by their tag.
 */
object ServiceWithProgress {

    /* Clients with pending calls, searched when cancelling by tag */
    private val clients: MutableList<OkHttpClient> by lazy { CopyOnWriteArrayList<OkHttpClient>() }

    /* Cancels queued and running calls tagged with the given tag */
    @JvmStatic
    fun cancel(tag: String) {
        // CopyOnWriteArrayList lets this loop run while finishing calls remove their clients from
        // the list.
        clients.forEach {
            it.dispatcher().queuedCalls().forEach {
                // The tag is read under the Any::class.java key, the same key get uses when it
                // stores callId.
                if (it.request().tag(Any::class.java) is String &&
                        it.request().tag(Any::class.java) == tag) {
                    it.cancel()
                }
            }
            it.dispatcher().runningCalls().forEach {
                if (it.request().tag(Any::class.java) is String &&
                        it.request().tag(Any::class.java) == tag) {
                    it.cancel()
                }
            }
        }
    }

    /**
     * A caller-supplied id is used unchanged, so calls that share an id are all cancelled together
     * by cancel.
     */
    @JvmStatic
    fun get(url: String, headers: Map<String, String>?, callback: ServiceCallback,
            progress: ServiceProgressCallback, id: String? = null): String {
        val client = OkHttpClient.Builder().apply {
            // Only the body is replaced, which defers progress reporting until the body is
            // consumed in onResponse.
            addInterceptor { chain ->
                chain.proceed(chain.request()).apply {
                    return@addInterceptor newBuilder()
                            .body(ProgressResponseBody(body()!!, progress)).build()
                }
            }
        }.build()

        val headerBuilder = Headers.Builder()
        headers?.entries?.forEach { (k, v) -> headerBuilder.add(k, v) }

        // The client is registered before enqueue, so cancel can reach the call from the moment
        // get returns.
        clients.add(client)

        val callId = id ?: UUID.randomUUID().toString()
        val request = Request.Builder()
                .url(url)
                .headers(headerBuilder.build())
                .tag(Any::class.java, callId).build()

        // The Handler is bound to the application's main looper, so both callbacks below run on
        // the main thread.
        val handler = Handler(MibevelApplication.getInstance().mainLooper)
        client.newCall(request).enqueue(object: Callback {
            override fun onFailure(call: Call, e: IOException) {
                clients.remove(client)

                val error = MibevelError().apply {
                    // Code -2 marks a transport or read failure; onResponse also routes body read
                    // errors here.
                    code = -2
                }
                handler.post {
                    callback.returnError(error)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Reading the whole body through ProgressResponseBody is what emits the progress
                // updates, on the callback thread.
                val bodyText = try {
                    response.body()?.string()
                } catch (e: IOException) {
                    onFailure(call, e)
                    return
                }
                clients.remove(client)

                with (bodyText) {
                    if (this != null) {
                        handler.post { callback.returnSuccess(this) }
                    } else {
                        val error = MibevelError().apply {
                            // Code -3 marks a response that has no body.
                            code = -3
                        }
                        handler.post {
                            callback.returnError(error)
                        }
                    }
                }
            }
        })

        return callId
    }

    private class ProgressResponseBody(val body: ResponseBody, val callback: ServiceProgressCallback): ResponseBody() {
        override fun contentLength(): Long = body.contentLength()
        override fun contentType(): MediaType? = body.contentType()
        /**
         * The same buffered wrapper is reused on every source() call, so totalReaded keeps adding
         * up across all reads of the body.
         */
        private val bufferedSource: BufferedSource by lazy {
            Okio.buffer(object : ForwardingSource(body.source()) {
                private var totalReaded: Long = 0

                override fun read(sink: Buffer, byteCount: Long): Long {
                    val readed = super.read(sink, byteCount)

                    // End of stream returns -1, which is clamped to 0 so the running total stays
                    // unchanged.
                    totalReaded += max(0, readed)

                    val length = body.contentLength()
                    // With a content length of 1000, reads of 400 and 600 report 0.4 and then 1.0,
                    // and the final -1 read reports 1.0 again; an unknown length of -1, or 0,
                    // reports nothing.
                    if (length > 0) {
                        callback.onProgress(totalReaded.toFloat() / length)
                    }

                    return readed
                }
            })
        }

        override fun source(): BufferedSource = bufferedSource
    }
}
