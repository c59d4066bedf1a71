package ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Endless lists: asks for the next page when the list is scrolled to within [threshold] items of
 * its end and [canLoad] allows it. It asks once per list size, so the request is made again only
 * after the list grew (the page arrived).
 */
object InfiniteScrollHelper {

    @JvmStatic
    fun attach(threshold: Int, list: RecyclerView, canLoad: () -> Boolean, loadMore: () -> Unit) {
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var requestedAt = -1

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val count = manager.itemCount
                if (count == 0 || count == requestedAt) return
                if (manager.findLastVisibleItemPosition() >= count - 1 - threshold && canLoad()) {
                    requestedAt = count
                    loadMore()
                }
            }
        })
    }

    @JvmStatic
    fun attachPaged(threshold: Int, list: RecyclerView, canLoad: () -> Boolean, loadMore: () -> Unit) =
        attach(threshold, list, canLoad, loadMore)

    /**
     * Pull-to-refresh only while the list is at its top, so pulling down inside the list scrolls
     * it instead.
     */
    @JvmStatic
    fun attach(list: RecyclerView, swipeRefresh: SwipeRefreshLayout) {
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                swipeRefresh.isEnabled = !recyclerView.canScrollVertically(-1)
            }
        })
    }
}
