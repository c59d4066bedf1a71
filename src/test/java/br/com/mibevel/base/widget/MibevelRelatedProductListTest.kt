/*
 * Seeds the Cache with a one-product search result, keyed by the request's product id, title and
 * horizontal type. It then builds the related product list and checks that it used that entry. All
 * assertions run right after the constructor, with no idling, so the adapter, the loading view and
 * the title must already be set when construction ends.
 */
package br.com.mibevel.base.widget

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cart.CartResultHandler
import app.cart.ProductCartPresenter
import br.com.mibevel.base.R
import br.com.mibevel.base.adapter.AlwaysShowGridProductAdapter
import br.com.mibevel.base.adapter.gridProduct.GridProductAdapter
import br.com.mibevel.base.utils.FastGridProductImplement
import br.com.mibevel.provider.model.CacheElement
import br.com.mibevel.provider.model.RelatedProductRequest
import br.com.mibevel.provider.model.SearchResult
import br.com.mibevel.service.singleton.Cache
import br.com.mibevel.store.StoreDevice
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.StoreServer

/** Related products on the product screen: a cached non-empty result shows at once, without asking the network. */
@RunWith(RobolectricTestRunner::class)
class MibevelRelatedProductListTest {

    /**
     * also runs StoreDevice.prepare against the new server while the field is initialized, before
     * the test body runs.
     */
    private val server = StoreServer.start(0).also { StoreDevice.prepare(it) }

    @After
    fun stop() = server.stop()

    @Test
    fun cachedResultShowsAtOnceInTheResumedAdapter() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val request = Gson().fromJson("""{"IsResumed":true,"ProductId":41,"Title":"Quem viu, comprou"}""", RelatedProductRequest::class.java)
        // The key's id 41 and title match ProductId and Title in the request above; the widget is
        // found to read the entry stored under them.
        val key = CacheElement().apply { setId(41); setTitle("Quem viu, comprou"); setType(CacheElement.TYPE_HORIZONTAL) }
        Cache().saveSearch(Gson().fromJson("""{"Products":[{"Name":"Cerveja IPA Garrafa 500 ml"}]}""", SearchResult::class.java), key)

        val grid = FastGridProductImplement(activity, ProductCartPresenter(activity), CartResultHandler(activity, ProductCartPresenter(activity)))
        val list = MibevelRelatedProductList(activity, grid, request)

        val adapter = list.findViewById<RecyclerView>(R.id.product_list).adapter
        // With IsResumed true in the request, the list must use AlwaysShowGridProductAdapter.
        assertTrue(adapter is AlwaysShowGridProductAdapter)
        assertEquals(listOf("Cerveja IPA Garrafa 500 ml"), (adapter as GridProductAdapter).currentList.map { it.name })
        // No request was waited for, so the loading view is already hidden straight from the
        // cache.
        assertEquals(View.GONE, list.findViewById<View>(R.id.loading).visibility)
        assertEquals("Quem viu, comprou", list.findViewById<TextView>(R.id.title).text.toString())
    }
}
