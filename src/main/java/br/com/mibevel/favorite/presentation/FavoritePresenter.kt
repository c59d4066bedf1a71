/*
 * Pages a user's favorite products from FavoritesService into the view, ten at a time, and keeps
 * the offset counters in step with removals. showContent starts a load through PageLoadCallback,
 * which feeds handleResult, and hideLoading fetches further pages. removeProduct and
 * onFavoriteEvent lower the counters when items go away. loadedCount and totalCount are shared by
 * all of these, and removePending and loadPending make a page load wait until a removal has
 * finished.
 */
package br.com.mibevel.favorite.presentation

import android.content.Context
import android.widget.Toast
import br.com.mibevel.favorite.FavoriteManager
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.ReturnMessage
import br.com.mibevel.provider.model.SearchResult
import errors.ErrorMessages
import mibevel.favorites.FavoriteActionCallback
import mibevel.favorites.FavoritesService
import mibevel.favorites.SearchResultCallback

class FavoritePresenter(internal val view: FavoriteView2,
                        private val context: Context
) : FavoriteListView {

    /**
     * Offset for the next page request. Each loaded page adds pageSize and each removal subtracts
     * one, so after one page and one removal it is 9.
     */
    internal var loadedCount = 0

    /**
     * Total favorites as last reported by the server, lowered by one per removal; loadedCount at
     * or above it means every page is in.
     */
    private var totalCount = 0

    /**
     * Set when hideLoading wanted a page during a removal; a successful removal clears it and
     * reruns hideLoading.
     */
    private var loadPending: Boolean = false

    /**
     * True from the start of removeProduct until the server answers, so hideLoading does not page
     * at an offset that is about to shift.
     */
    private var removePending = false

    /**
     * Stops hideLoading from sending a second request while one is in flight; the showContent path
     * does not set it.
     */
    private var loading: Boolean = false

    internal val pageSize = 10

    override fun showLoading() {
    }

    /**
     * Despite its name, loads the next page, but only when more remain, no removal is pending and
     * no load is running.
     */
    override fun hideLoading() {
        // Every block locks on this presenter, so these sections exclude each other.
        synchronized(this) {
            view.showLoadingDialog(null)

            if (!loading) {

                if (totalCount <= loadedCount) {
                    if (view.countItemAdapter() == 1) {
                        view.dismissLoadingDialog()
                        return
                    }
                    view.dismissLoadingDialog()
                } else {

                    // A removal would shift the offset under this request, so the load is
                    // deferred.
                    if (removePending){
                        loadPending = true
                        view.dismissLoadingDialog()
                        return
                    }

                    loading = true
                    FavoritesService.getInstance().getFavoriteProducts(
                            pageSize, loadedCount, object : SearchResultCallback {

                        override fun onSuccess(result: SearchResult) {

                            synchronized(this@FavoritePresenter) {
                                // The offset moves by a full page, whatever the page held.
                                loadedCount += pageSize
                                loading = false
                                totalCount = result.total!!
                                result.products?.let {
                                    view.addMore(result.products as MutableList<Product>)
                                }

                                // The empty state appears only when every page is in and the
                                // adapter holds nothing.
                                if (totalCount <= loadedCount) {
                                    if (view.countItemAdapter() == 0) {
                                        view.showEmpty()
                                    }
                                }
                            }
                            view.dismissLoadingDialog()
                        }

                        override fun returnError(error: MibevelError) {
                            synchronized(this@FavoritePresenter) {
                                loading = false
                            }

                            view.showError(error.message)
                            // Code -2 also gets a toast with the formatted error text.
                            if (error.code == -2){
                                Toast.makeText(context, ErrorMessages.format(context, error), Toast.LENGTH_SHORT).show()
                            }
                            view.dismissLoadingDialog()
                        }
                    })
                    view.dismissLoadingDialog()
                }
            }
        }
    }

    override fun showContent() {
        view.showLoadingDialog(null)
        FavoritesService.getInstance().getFavoriteProducts(pageSize, loadedCount, PageLoadCallback(this))
    }

    /**
     * Processes a page fetched through PageLoadCallback, which has already advanced loadedCount by
     * the time this runs.
     */
    fun handleResult(result: SearchResult) {

        //no product list or a zero total: show the empty state
        if (result.products == null || (result.total != null && result.total == 0)) {
            view.dismissLoadingDialog()
            view.showEmpty()
            return
        }

        totalCount = result.total!!
        if (totalCount <= loadedCount && result.products != null && result.products!!.size == 0) {
            view.dismissLoadingDialog()
            view.showEmpty()
        } else
            //an empty page: request the next one
            if (result.products?.size == 0) {
                // loadedCount was already moved, so this asks for the following page; with a total
                // of 25 and an empty first page, the request goes to offset 10.
                FavoritesService.getInstance().getFavoriteProducts(pageSize, loadedCount, PageLoadCallback(this))
                view.dismissLoadingDialog()
            } else {
                view.dismissLoadingDialog()
                view.fillAdapter(result)
            }
    }

    /**
     * Removes a favorite on the server and, on success, also locally through FavoriteManager.
     */
    override fun removeProduct(product: Product) {
        view.showLoadingDialog(null)
        // Set before the call, so a page load that arrives meanwhile is deferred through
        // loadPending.
        removePending = true

        if (view.countItemAdapter() == 0) {
            view.showEmpty()
            return
        }

        FavoritesService.getInstance().removeFavorite(product.realId, object : FavoriteActionCallback {
            override fun onSuccess(result: ReturnMessage) {
                if (result.success) {
                    FavoriteManager.discardFavorite(context, product)
                    removePending = false
                    // The server list is now one shorter, so the next page starts one earlier: 10
                    // loaded of 25 becomes offset 9 of 24.
                    loadedCount--
                    totalCount--
                    if (loadPending){
                        loadPending = false
                        hideLoading()
                    }

                    view.dismissLoadingDialog()
                } else {
                    removePending = false
                    view.dismissLoadingDialog()
                }
            }

            override fun returnError(error: MibevelError) {
                if (error.code == -2){
                    Toast.makeText(context, ErrorMessages.format(context, error), Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(
                            context,
                            "Não foi possível remover dos favoritos o produto $product.Name ",
                            Toast.LENGTH_SHORT).show()
                }
                removePending = false
                // Reloads from the current offset after a failure.
                showContent()
                view.dismissLoadingDialog()
            }
        })
    }

    /**
     * Local or ADD events redraw the whole list, while REMOVE tries to drop only the matching
     * item.
     */
    override fun onFavoriteEvent(event: FavoriteManager.FavoriteEvent) {
        if (event.isLocal || event.type == FavoriteManager.FavoriteEvent.Type.ADD) {
            view.forceUpdate()
        } else if (event.type == FavoriteManager.FavoriteEvent.Type.REMOVE) {
            if (event.favorite?.realProductId != null && view.removeIfExistsAdapter(event)) {
                // The counters drop by one as in removeProduct, so later pages start at the right
                // offset.
                synchronized(this) {
                    loadedCount--
                    totalCount--
                    if (view.countItemAdapter() == 1) {
                        view.showEmpty()
                    }
                }
            } else {
                view.forceUpdate()
            }
        }
        // Runs for every event, whichever branch was taken.
        view.dismissLoadingDialog()
    }
}
