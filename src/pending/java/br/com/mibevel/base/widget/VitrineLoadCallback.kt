/*
 * Handles one page load for a MibevelInfiniteVitrine. It removes itself from vitrine.callbacks on
 * either outcome. On success with products it appends them and adds their count to productCount.
 */
package br.com.mibevel.base.widget

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.SearchResult
import ui.ViewVisibility

class VitrineLoadCallback(val vitrine: MibevelInfiniteVitrine) : MibevelInfiniteVitrine.SearchResultTypeToken() {

    override fun onSuccess(result: SearchResult) {
        vitrine.callbacks.remove(this)
        val products = result.products
        if (products == null || products.isEmpty()) return
        vitrine.addProducts(result)

        vitrine.productCount += products.size
        // Elvis binds tighter than >=, so a null total compares against 0 and always resets. For
        // example, 40 loaded plus 10 new with total 50 gives 50 >= 50, so the offset resets.
        if (vitrine.productCount >= result.total ?: 0) {
            vitrine.resetOffset()
        }
    }

    override fun onError(error: MibevelError) {
        vitrine.loadingView?.run(ViewVisibility::hide)
        vitrine.callbacks.remove(this)
    }
}
