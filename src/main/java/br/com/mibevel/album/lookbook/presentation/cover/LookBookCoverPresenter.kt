/*
 * Loads covers for the view: it shows a loading dialog and fetches the album result from the
 * provider. It dismisses the dialog before passing back either the cover items or the error.
 */
package br.com.mibevel.album.lookbook.presentation.cover

import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.MibevelError
import album.model.AlbumItem
import album.model.AlbumResult
import album.service.AlbumProvider

class LookBookCoverPresenter(private val view: LookbookCoverView) {

    fun loadCovers() {
        view.showLoadingDialog(null)

        AlbumProvider.getInstance().fetchCovers(object : JsonResponseCallback<AlbumResult>(AlbumResult::class.java) {

            override fun onSuccess(result: AlbumResult) {
                view.dismissLoadingDialog()
                // Keeps only the items whose isCover() is true, in their original order.
                view.showCoverItems(result.result.filterTo(ArrayList<AlbumItem>()) { it.isCover() })
            }

            override fun onError(error: MibevelError) {
                view.dismissLoadingDialog()
                view.showError(error)
            }

        })
    }

}
