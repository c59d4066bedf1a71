/*
 * Finishes the top-searches request started by SearchPresenter.loadPopularSearches. On success it
 * shows the result and marks it loaded, so later calls skip the fetch. On error it shows the error
 * and leaves the flag unset, so the fetch can be retried.
 */
package br.com.mibevel.base.search.presentation.search

import app.api.TopSearchesListener

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.TopSearchesResult

class TopSearchesCallback(private val presenter: SearchPresenter) : TopSearchesListener {

    override fun onTopSearches(searchResult: TopSearchesResult) {
        presenter.view.dismissLoadingDialog()
        presenter.view.showTopSearches(searchResult)
        presenter.markTopSearchesLoaded()
    }

    override fun returnError(error: MibevelError) {
        presenter.view.dismissLoadingDialog()
        presenter.view.showError(error)
    }
}
