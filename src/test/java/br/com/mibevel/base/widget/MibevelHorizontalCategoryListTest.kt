/*
 * Builds the horizontal category strip from the home's first element of type 4 and checks the
 * texts it shows, in order. The store theme is loaded into the StoreTheme singleton first. The
 * fetch helper sends a GET to the service URL plus a path and idles the device until its callback
 * stores a value. It fails on an error callback or when the wait ends without a value.
 */
package br.com.mibevel.base.widget

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.util.JsonResponseCallback
import br.com.mibevel.base.R
import br.com.mibevel.provider.model.Home
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.service.Service
import br.com.mibevel.service.ServiceCallback
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.store.StoreDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.StoreServer

@RunWith(RobolectricTestRunner::class)
class MibevelHorizontalCategoryListTest {

    private val server = StoreServer.start(0)

    @After
    fun stop() = server.stop()

    /**
     * result!! is reached only after assertTrue has accepted the idle wait, so a missing value
     * fails there.
     */
    private fun <T> fetch(path: String, type: Class<T>): T {
        var result: T? = null
        Service.get("${MibevelServiceConfig.url}$path", ServiceCallback.create(object : JsonResponseCallback<T>(type) {
            override fun onSuccess(value: T) { result = value }
            override fun onError(error: MibevelError) = throw AssertionError(error.message)
        }))
        assertTrue(StoreDevice.idleUntil { result != null })
        return result!!
    }

    @Test
    fun stripShowsTheHomeCategoriesThenSeeAllDepartments() {
        StoreDevice.prepare(server)
        StoreTheme.getInstance().mibevelTheme = fetch("/storepreference/theme", MibevelTheme::class.java)
        val categories = fetch("/storepreference/home", Home::class.java).elements.first { it.type == 4 }.horizontalCategoryList
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val strip = MibevelHorizontalCategoryList(activity, categories)
        activity.setContentView(strip)
        // This wait's result is not asserted, so a strip that never shows three rows fails only at
        // the text comparison below.
        StoreDevice.idleUntil { strip.findViewById<RecyclerView>(R.id.category_list).childCount == 3 }

        // The heading comes first, then the two home categories, then the "+" and the label that
        // leads to all departments.
        assertEquals(listOf("Departamentos", "Cervejas", "Sucos", "+", "Ver todos os departamentos"), StoreDevice.texts(strip))
    }
}
