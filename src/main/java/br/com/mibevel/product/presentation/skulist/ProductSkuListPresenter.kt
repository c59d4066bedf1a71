/*
 * Keeps the quantity chosen for every SKU of one product, filters the SKUs with a background
 * AsyncSearchTask, totals their price and sends the chosen units to the cart as one batch.
 * allItems is the master list of (quantity, SKU) pairs. While a search is active, filteredItems
 * maps each visible position to its index in allItems, so quantity edits land on the right SKU.
 * setProduct must be called first, since product is lateinit.
 */
package br.com.mibevel.product.presentation.skulist


import br.com.mibevel.cart.manager.CartProductManager
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku

import app.util.JsonResponseCallback

import org.apache.commons.lang3.StringUtils

import search.AsyncSearchTask

import java.util.Locale

class ProductSkuListPresenter(private val view: ProductSkuListView) : AsyncSearchTask.SearchListener<Pair<Int, Sku>> {

    private lateinit var product: Product
    private val allItems: ArrayList<Pair<Int, Sku>> = ArrayList()
    /**
     * Entry i is the allItems index of the SKU shown at filtered position i.
     */
    private val filteredItems: ArrayList<Int> = ArrayList()
    private var visibleItems: List<Pair<Int, Sku>> = ArrayList()
    /**
     * Set when search results arrive and cleared by an empty query; it decides whether positions
     * go through filteredItems.
     */
    private var isFiltered = false

    private var searchTask: AsyncSearchTask<Pair<Int, Sku>>? = null

    fun setProduct(product: Product) {
        this.product = product
        allItems.clear()
        // Every SKU starts with a quantity of zero.
        allItems.addAll(this.product.skus.map { Pair(0, it) })
        view.showSkus(allItems)
    }

    fun search(text: String) {
        // The previous search is cancelled so its results cannot replace newer ones; any error
        // while cancelling is ignored.
        try {
            searchTask?.cancel(true)
        } catch (ignored: Exception) {

        }
        // Accents are stripped, spaces trimmed and case lowered, so " Café " becomes "cafe".
        val query = StringUtils.stripAccents(text).trim().toString().lowercase(Locale.getDefault())
        if (query.isEmpty()) {
            isFiltered = false
            view.showSkus(allItems)
            return
        }

        AsyncSearchTask<Pair<Int, Sku>>(this).also {
            it.setQuery(query)
            it.setSource(allItems)
            searchTask = it
            it.execute()
        }
    }

    /**
     * Null results leave the current list as it is.
     */
    override fun onSearchResults(items: List<Pair<Int, Sku>>?) {
        if (null == items) {
            return
        }

        isFiltered = true
        // An empty result still counts as filtered and shows the placeholder, not an empty list.
        if (items.isEmpty()) {
            view.showEmpty()
            return
        }

        filteredItems.clear()
        for (item in items) {
            // SKUs are matched by reference, because the search runs over the same Sku objects
            // held in allItems.
            filteredItems.add(allItems.indexOfFirst { it.second === item.second })
        }
        visibleItems = items
        view.showSkus(items)
    }

    fun addToCart() {
        view.showLoadingDialog(null)
        val factory = CartProductManager.CartProductManagerFactory.create()
        // Only SKUs with a positive quantity are sent, each as (product, SKU, quantity).
        val batch = allItems.asSequence()
                .filter { it.first > 0 }
                .map { Triple(product, it.second, it.first) }
                .toList()
        factory.addProductBatch(batch, object : JsonResponseCallback<Cart>(Cart::class.java) {
            override fun onSuccess(cart: Cart) {
                view.dismissLoadingDialog()
                view.hideEmpty()
            }

            override fun onError(error: MibevelError) {
                view.dismissLoadingDialog()
                view.showError(error)
            }
        }, "product_detail")
    }

    fun updateQuantity(index: Int, quantity: Int) {
        // While a search is active, the position refers to the filtered list
        val realIndex = if (isFiltered) filteredItems[index] else index
        // Pair is immutable, so the entry is replaced with the new quantity and the same SKU.
        allItems[realIndex] = Pair(quantity, allItems[realIndex].second)
        if (isFiltered) {
            (visibleItems as MutableList<Pair<Int, Sku>>)[index] = allItems[realIndex]
        }

        // The total covers every SKU, filtered or not: quantities 2 and 1 with first-seller prices
        // 10.0 and 5.5 give 25.5.
        var itemsCount: Int = 0
        var dimAmount: Float = 0.0f
        allItems.forEach {
            itemsCount += it.first
            dimAmount += it.first * it.second.sellers[0].Price
        }
        view.setDimAmount(dimAmount)
        view.setLoading(itemsCount > 0)
    }
}
