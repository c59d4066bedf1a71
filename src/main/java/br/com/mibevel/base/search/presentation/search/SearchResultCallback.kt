/*
 * Receives one autocomplete reply for SearchPresenter and passes it to the presenter's view,
 * unless isHandled() reports true. The presenter calls markHandled on this callback when a newer
 * request replaces it.
 */
package br.com.mibevel.base.search.presentation.search

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.SearchResult

class SearchResultCallback(private val presenter: SearchPresenter) : AbstractSearchResultHandler() {

    override fun onSuccess(jsonResponse: SearchResult) {
        val result = jsonResponse as SearchResult

        if (isHandled())
            return

        presenter.view.showLoading()
        presenter.showSearchResult(result)
    }

    override fun onError(error: MibevelError) {
        if (isHandled())
            return

        presenter.view.showLoading()
        presenter.view.showError(error)
    }
}
