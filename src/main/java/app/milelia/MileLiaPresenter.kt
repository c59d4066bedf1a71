/*
 * Drives the kit screen. loadFromIntent parses a JSON product from the intent, binds it to the
 * view, then searches by the first SKU's item ids. searchListener hides the loading dialog and
 * either hands the found products to the view or closes the screen when none come back or the
 * search fails. addToCart shows the loading dialog and hands the chosen products and SKUs to the
 * cart manager, with CartAddCallback reacting to the outcome.
 */
package app.milelia

import android.content.Intent
import app.api.SearchApi
import app.api.SearchResultCallback
import br.com.mibevel.base.product.mileLia.MileLiaActivity
import br.com.mibevel.cart.manager.CartProductManager.CartProductManagerFactory
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.SearchResult
import br.com.mibevel.provider.model.Sku
import com.google.gson.Gson

class MileLiaPresenter(val view: MileLiaActivity) {

    private val searchListener = object : SearchResultCallback {
        override fun onSearchResult(result: SearchResult) {
            view.dismissLoadingDialog()
            if (result.products.isNullOrEmpty()) {
                view.finish()
            } else {
                view.setProducts(result.products!!)

            }
        }

        override fun returnError(error: MibevelError) {
            view.dismissLoadingDialog()
            view.finish()
        }

    }

    fun addToCart(products: List<Product>, skus: ArrayList<Sku>) {
        view.showLoadingDialog(null)
        val cart = CartProductManagerFactory.create()
        cart.addProductList(products, skus.toList(), 1, CartAddCallback(this))
    }

    fun loadFromIntent(intent: Intent) {
        view.showLoadingDialog(null)

        val product = Gson().fromJson(intent.getStringExtra("Product"), Product::class.java)

        // A missing or empty extra leaves product null, so nothing is bound and no search starts.
        if (product != null) {
            view.bindProduct(product)
            // Only the first SKU's itemsSkuIds are searched; the outcome arrives in
            // searchListener.
            SearchApi.getInstance().searchBySkuIds(product.skus[0].itemsSkuIds, searchListener)
        }
    }
}
