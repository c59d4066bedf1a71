/*
 * Feeds raw response strings to JsonResponseCallback.handleResponse and records what reaches
 * onSuccess or onError.
 */
package app.util

import app.model.postalcode.PostalCodeRange
import br.com.mibevel.provider.model.MibevelError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class JsonResponseCallbackTest {

    /**
     * The class passed to the constructor is the type the callback parses the body into.
     */
    private class Recorder : JsonResponseCallback<PostalCodeRange>(PostalCodeRange::class.java) {
        var value: PostalCodeRange? = null
        var error: MibevelError? = null
        override fun onSuccess(value: PostalCodeRange) { this.value = value }
        override fun onError(error: MibevelError) { this.error = error }
    }

    @Test
    fun parsesThePostalCodeRangeAsTheServerSendsIt() {
        val callback = Recorder()
        // Field names are capitalised as the server sends them, and the single empty store object
        // still counts as one list entry.
        callback.handleResponse(
            """{"PostalCode":"01310-100","City":"São Paulo","StoreList":[{}],""" +
                """"ResponseMessage":{}}"""
        )
        val range = callback.value!!
        assertEquals("01310-100", range.postalCode)
        assertEquals("São Paulo", range.city)
        assertEquals(1, range.storeList!!.size)
        assertNull(callback.error)
    }

    @Test
    fun anEmptyBodyIsReportedAsErrorMinusThree() {
        val callback = Recorder()
        // An empty body gives no value and an error with code -3 rather than an exception.
        callback.handleResponse("")
        assertNull(callback.value)
        assertEquals(-3, callback.error!!.code)
    }
}
