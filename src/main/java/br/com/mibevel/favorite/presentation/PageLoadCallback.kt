/*
 * Handles the reply to a favorites page request for FavoritePresenter. On success it advances the
 * presenter's offset by one page before handleResult runs. On error it shows the message, and for
 * code -2 it also shows the no-connection state.
 */
package br.com.mibevel.favorite.presentation

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.SearchResult
import mibevel.favorites.SearchResultCallback

class PageLoadCallback(private val owner: FavoritePresenter) : SearchResultCallback {

    override fun onSuccess(result: SearchResult) {
        owner.loadedCount += owner.pageSize
        owner.handleResult(result)
    }

    override fun returnError(error: MibevelError) {
        owner.view.showError(error.message ?: "An error occurred!")

        if (error.code == -2) {
            owner.view.showNoConnection(error)
            owner.view.dismissLoadingDialog()
        }
    }
}
