/*
 * Endless two-column product grid for one category that loads search results ten at a time as an
 * enclosing NestedScrollView nears its bottom. Construction inflates the layout, requests the
 * first page at offset 0, then installs the adapter and the scroll listener. Each later request
 * comes from loadMoreOnScroll. Results arrive through VitrineLoadCallback, which holds the view
 * weakly, clears isLoading and appends products to the adapter's list. The offset field is the
 * start of the last requested page and goes back to 0 on error.
 */
package br.com.mibevel.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.SearchApi
import br.com.mibevel.base.R
import br.com.mibevel.base.adapter.GridProductVitrineAdapter
import br.com.mibevel.base.utils.FastGridProductImplement
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.SearchCriteria
import br.com.mibevel.provider.model.SearchResult
import app.util.JsonResponseCallback
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("ViewConstructor")
class MibevelInfiniteVitrine(context: Context,
                            listener: FastGridProductImplement,
                            private val category: String,
                            private val scrollView: NestedScrollView?,
                            private val sortOrder: Int) : LinearLayout(context) {

    private lateinit var recyclerView: RecyclerView
    private var adapter: GridProductVitrineAdapter? = null

    private val callbacks = arrayListOf<VitrineLoadCallback>()
    private var loadingView: TextView? = null

    /**
     * Start index of the most recently requested page. It is advanced by 10 when a request is
     * made, not when it succeeds.
     */
    private var offset = 0
    private var productCount = 0
    /**
     * Stops overlapping requests; the callback writes it and the scroll listener reads it.
     */
    @Volatile
    private var isLoading = false

    /**
     * Sets isLoading and stores offset before the request starts, so further scrolling cannot
     * request the same page again. The page size of 10 matches the step in loadMoreOnScroll.
     */
    private fun loadPage(offset: Int, callback: VitrineLoadCallback) {
        callbacks.add(callback)
        isLoading = true
        this.offset = offset
        SearchApi.getInstance().searchByCriteria(
                // Product criteria param
            SearchCriteria().apply {
                apiQuery = "$category?map=c,c"
                brandId = productId
                autoComplete = false
                size = 10
                setOffset(offset)
                orderBy = sortOrder.toString()
            },
                // Callback
            callback)
    }

    init {
        val layoutInflater = View.inflate(context, R.layout.mibevel_xml_pdp_vitrine_layout, this)

        loadingView = layoutInflater.findViewById(R.id.tv_loading)
        layoutInflater.findViewById<View>(R.id.recommended_title) as TextView
        recyclerView = layoutInflater.findViewById(R.id.mibevel_xml_pdp_recyclerview)

        loadPage(offset, VitrineLoadCallback(this))

        adapter = GridProductVitrineAdapter(listener)
        recyclerView.adapter = adapter

        val glm = GridLayoutManager(layoutInflater.context, 2)
        recyclerView.layoutManager = glm

        // Without a scroll view, only the first page is ever requested.
        if (scrollView != null)
            scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                loadMoreOnScroll(scrollY, oldScrollY)
            })
    }

    private fun loadMoreOnScroll(scrollY: Int, oldScrollY: Int){
            scrollView?.let { view ->
                val lastChild: View? = view.getChildAt(view.childCount - 1)
                // Fires once the scroll reaches the last child's bottom edge. For example, with a
                // 3000px child in a 1000px viewport, any scrollY of 2000 or more qualifies.
                if (lastChild != null && scrollY >= lastChild.measuredHeight - view.measuredHeight) {
                    // More loads only on a downward scroll with no request in flight. For example,
                    // offset 20 leads to a request for offset 30.
                    if (scrollY > oldScrollY && !isLoading) {
                        loadingView?.visibility = View.VISIBLE
                        loadPage(offset + 10, VitrineLoadCallback(this))
                    }
                }
            }
    }

    private fun resetOffset() {
        offset = 0
    }

    private fun addProducts(result: SearchResult) {
        // A new main-thread scope builds the merged list off the main thread: current items first,
        // then the new page. An empty adapter takes the page's list as it is.
        CoroutineScope(Job() + Dispatchers.Main).launch {
            val currentList: MutableList<Product> = this@MibevelInfiniteVitrine.adapter?.currentList ?: mutableListOf()
            if (currentList.isNotEmpty()){
                val newList = withContext(Dispatchers.IO){
                    mutableListOf<Product>().apply {
                        this.addAll(currentList)
                        this.addAll(currentList.size, result.products ?: emptyList())
                    }
                }
                this@MibevelInfiniteVitrine.adapter?.submitList(newList)
            }else
                this@MibevelInfiniteVitrine.adapter?.submitList(result.products)
        }
        // Hidden right away, before the launched coroutine has submitted the list.
        loadingView?.visibility = View.GONE
    }

    class VitrineLoadCallback(view: MibevelInfiniteVitrine) : SearchResultTypeToken<SearchResult>() {
        private val infiniteVitrine = WeakReference<MibevelInfiniteVitrine>(view)

        @SuppressLint("VisibleForTests")
        override fun onSuccess(searchResult: SearchResult) {
            val products = searchResult.products
            infiniteVitrine.get()?.isLoading = false
            // Products are added only when this runs on the main thread and the page is non-empty.
            // An empty page keeps the advanced offset, so the next scroll asks for the page after
            // it.
            if (Looper.myLooper() == Looper.getMainLooper() && products?.isNotEmpty() == true) {
                infiniteVitrine.get()?.addProducts(searchResult)
                // Holds the size of the latest page, not a running total.
                infiniteVitrine.get()?.productCount = products.size
            }
        }

        /**
         * On failure the offset drops back to 0, so the next scroll requests offset 10.
         */
        override fun onError(error: MibevelError) {
            infiniteVitrine.get()?.isLoading = false
            infiniteVitrine.get()?.productCount = 0
            infiniteVitrine.get()?.resetOffset()
            infiniteVitrine.get()?.loadingView?.visibility = View.GONE
        }
    }

    /**
     * Gives JsonResponseCallback the SearchResult class, cast to Class<T>, as the type to parse
     * into.
     */
    abstract class SearchResultTypeToken<T> : JsonResponseCallback<T>(SearchResult::class.java as Class<T>)

}
