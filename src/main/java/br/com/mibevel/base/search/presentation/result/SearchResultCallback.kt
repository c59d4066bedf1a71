/*
 * Receives the outcome of a search request for its presenter. Each outcome first drops this
 * callback from the presenter's pending list, so it is not kept even when cancelled. A cancelled
 * callback then stops without touching the view.
 */
package br.com.mibevel.base.search.presentation.result

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.SearchResult

class SearchResultCallback(private val presenter: SearchResultPresenter) : SearchResultPresenter.CancelableCallback<SearchResult>() {

    override fun onError(error: MibevelError) {
        presenter.pendingCallbacks.remove(this)
        if (isCancelled) {
            return
        }
        presenter.view.setSwipeEnabled(false)
        presenter.view.showError(error)
        presenter.view.setRefreshing(true)
    }

    override fun onSuccess(result: SearchResult) {
        presenter.pendingCallbacks.remove(this)

        if (isCancelled) {
            return
        }
        val view = presenter.view
        view.setSwipeEnabled(false)
        val criteria = presenter.search
        // Paging advances by one page only on success, e.g. offset 0 and size 20 give offset 20,
        // and refreshing stays on only while 20 is below the presenter's total count.
        criteria.offset += criteria.size
        view.setRefreshing(criteria.offset < presenter.totalCount)
        view.showProducts(result.products ?: listOf())
    }
}
