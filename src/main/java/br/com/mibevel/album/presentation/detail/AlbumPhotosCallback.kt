/*
 * Handles replies to reload's page requests by changing the presenter's shared fields directly.
 */
package br.com.mibevel.album.presentation.detail

import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.MibevelError
import album.model.AlbumItem

class AlbumPhotosCallback(val presenter: AbstractAlbumDetailPresenter) : JsonResponseCallback<AlbumItem>(AlbumItem::class.java) {

    override fun onError(error: MibevelError) {
        presenter.view.dismissLoadingDialog()
        presenter.requesting = false
        presenter.view.showError(error)
    }

    override fun onSuccess(response: AlbumItem) {
        presenter.view.dismissLoadingDialog()
        // Clearing the flag lets the next reload start.
        presenter.requesting = false
        presenter.photos.addAll(response.photos)
        presenter.pageCount += 1

        // Only this page's photos go to the view.
        presenter.view.showProducts(response.totalImages, response.photos)
        presenter.view.showEmptyState()
    }
}
