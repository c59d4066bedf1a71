/*
 * Drives an album detail view that loads photos page by page. selectPage loads page 1, and reload
 * asks for later pages through AlbumPhotosCallback. That callback writes straight into this
 * presenter's photos, pageCount and requesting fields. saveState and restoreState carry those
 * values and the photo list, stored as Gson JSON, through a Bundle. openLink looks up a product by
 * id and shows the first match.
 */
package br.com.mibevel.album.presentation.detail

import android.os.Bundle
import app.api.SearchApi
import app.api.SearchResultCallback
import app.util.JsonResponseCallback
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.SearchCriteria
import br.com.mibevel.provider.model.SearchResult
import com.google.gson.Gson
import album.model.AlbumItem
import album.model.AlbumPhoto
import album.service.AlbumProvider

abstract class AbstractAlbumDetailPresenter(internal val view: AlbumDetailView) : AlbumDetailPresenter {
    /**
     * Holds the next page to request. selectPage asks for page 1 and moves this to 2, so the first
     * reload asks for page 2 and moves it to 3.
     */
    internal var pageCount = 1
    private var albumId: Int = 0
    protected var totalImages: Int = 0
    /**
     * Only reload sets this and only AlbumPhotosCallback clears it, so at most one reload fetch is
     * in flight.
     */
    internal var requesting = false

    internal val photos = ArrayList<AlbumPhoto>()

    // Requests the next page of photos while not all of them have been loaded yet.
    override fun reload() {
        // Until selectPage succeeds, totalImages is 0, so nothing is fetched; with 40 images and
        // 20 loaded, a fetch starts.
        if (!this.requesting && this.photos.size < this.totalImages) {
            this.requesting = true

            AlbumProvider.getInstance().fetchEventAlbum(this.albumId, this.pageCount, AlbumPhotosCallback(this))
        }
    }

    override fun selectPage(albumId: Int) {
        this.albumId = albumId

        view.showLoadingDialog(null)
        AlbumProvider.getInstance().fetchEventAlbum(albumId, 1, object : JsonResponseCallback<AlbumItem>(AlbumItem::class.java) {
            override fun onError(error: MibevelError) {
                view.dismissLoadingDialog()
                view.showLoadFailure()
            }

            override fun onSuccess(albumItem: AlbumItem) {
                view.dismissLoadingDialog()
                totalImages = albumItem.totalImages
                // Photos are appended to any already held, not swapped in.
                photos.addAll(albumItem.photos)
                pageCount += 1
                view.showProducts(totalImages, photos)
            }
        })
    }

    override fun restoreState(bundle: Bundle) {
        // A missing key reads as 0.
        pageCount = bundle.getInt("ExtraDetailPageCount", 0)
        totalImages = bundle.getInt("ExtraDetailTotalImages", 0)
        albumId = bundle.getInt("ExtraDetailAlbumId", 0)
        this.photos.clear()
        var photos: List<AlbumPhoto>? = null
        // A missing entry becomes an empty string; if parsing throws, the error is dropped and the
        // list stays empty.
        try {
            photos = Gson().fromJson<List<AlbumPhoto>>(bundle.getString("ExtraDetailAlbumPhotos") ?: "", PhotoListTypeToken().getType())
        } catch (e: Exception) {
        }
        if (photos != null) {
            this.photos.addAll(photos)
        }
        view.showProducts(totalImages, this.photos)
    }

    override fun openLink(productId: String) {
        val criteria = SearchCriteria()
        criteria.setRealProductId(productId)

        SearchApi.getInstance().searchByCriteriaResult(criteria, object : SearchResultCallback {
            override fun onSearchResult(result: SearchResult) {
                val products = result.products
                // A null or empty result shows nothing, but the dialog is still dismissed.
                if (products != null && !products.isEmpty()) {
                    view.showProduct(products[0])
                }

                view.dismissLoadingDialog()
            }

            override fun returnError(error: MibevelError) {
                view.showError(error)
                view.dismissLoadingDialog()
            }
        })
    }

    /**
     * A subclass keeps the List<AlbumPhoto> type at runtime, so Gson builds AlbumPhoto elements.
     */
    class PhotoListTypeToken : com.google.gson.reflect.TypeToken<List<AlbumPhoto>>()

    override fun saveState(bundle: Bundle) {
        /**
         * These keys must match the ones restoreState reads.
         */
        bundle.putInt("ExtraDetailPageCount", pageCount)
        bundle.putInt("ExtraDetailTotalImages", totalImages)
        bundle.putInt("ExtraDetailAlbumId", albumId)
        bundle.putString("ExtraDetailAlbumPhotos", Gson().toJson(photos))
    }
}
