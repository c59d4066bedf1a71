/*
 * Loads a product for the detail screen from an Intent and pushes the results into the
 * ProductActivity view. The product comes either from the "Product" JSON in the intent or from a
 * search by real product id, product id, real product id, or a serialized criteria. Anonymous
 * callbacks handle each response and drive the view: the product screen, kit component products,
 * the overall rating, SizeBay buttons and the gift list. The only shared state is skuId, which is
 * set by launchIntent and read by searchCallback to retry the search by SKU. Callers show the
 * loading dialog before a request and the callbacks dismiss it; errors from the product, kit and
 * SizeBay requests close the activity.
 */
package br.com.mibevel.base.product

import android.content.Intent
import android.text.TextUtils

import analytics.AnalyticsHub

import app.api.RatingResumeCallback
import app.api.SearchApi
import app.api.SearchResultCallback

import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Gift
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.ProductDetailViewOrder
import br.com.mibevel.provider.model.ProductDetailViewOrders
import br.com.mibevel.provider.model.ProductRatingResume
import br.com.mibevel.provider.model.ProductRatings
import br.com.mibevel.provider.model.SearchCriteria
import br.com.mibevel.provider.model.SearchResult
import br.com.mibevel.provider.model.SizeBayResult
import br.com.mibevel.service.Service
import br.com.mibevel.service.ServiceCallback
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.base.DeviceUtil

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import gift.model.DTOGetGifts
import gift.model.ProductGift

class ProductDetailPresenter(private val view: ProductActivity) : ProductActionListener {

    /**
     * Set only in the RealProductId branch of launchIntent. It stays null for the other entry
     * paths, so an empty search result there finishes the activity instead of retrying.
     */
    private var skuId: String? = null

    /**
     * Main search handler. It uses only the first product of the result; an empty result either
     * retries by skuId or closes the screen.
     */
    private val searchCallback = object : SearchResultCallback {

        override fun onSearchResult(result: SearchResult) {
            if (result.products != null && !result.products!!.isEmpty()) {
                view.dismissLoadingDialog()
                val product = result.products!!.get(0)
                handleProduct(product)
                view.setProduct(product)
                view.createScreen(product)
                MibevelUtils.sendEvent(view.applicationContext, 1, product.getId())
            } else if (!skuId.isNullOrEmpty()) {
                // The loading dialog stays open here, and fallbackCallback dismisses it when the
                // SKU search returns.
                requestSkuSearch(listOf(skuId!!), fallbackCallback)
            } else {
                view.dismissLoadingDialog()
                view.finish()
            }
        }

        override fun returnError(error: MibevelError) {
            view.dismissLoadingDialog()
            view.showErrorReturn(error)
            view.finish()
        }
    }

    /**
     * Receives the products for a kit's component SKUs. An empty result finishes the whole
     * activity, not only the kit section.
     */
    private val kitCallback = object : SearchResultCallback {

        override fun onSearchResult(result: SearchResult) {
            view.dismissLoadingDialog()
            if (result.products != null && !result.products!!.isEmpty()) {
                view.setKitProducts(result.products)
            } else {
                view.finish()
            }
        }

        override fun returnError(error: MibevelError) {
            view.dismissLoadingDialog()
            view.showErrorReturn(error)
            view.finish()
        }
    }

    /**
     * A null resume leaves the rating progress bar showing. Errors only display a message and,
     * unlike the other callbacks, keep the screen open.
     */
    private val ratingCallback = object : RatingResumeCallback {

        override fun onRatingResume(resume: ProductRatingResume?) {
            if (resume != null) {
                view.hideProgressBarRatingOverall()
                view.showRatingBar(resume)
            }
        }

        override fun returnError(error: MibevelError) {
            view.showErrorReturn(error)
        }
    }

    /**
     * Mirrors searchCallback's success branch with no further retry, so an empty SKU search result
     * closes the screen.
     */
    private val fallbackCallback = object : SearchResultCallback {

        override fun onSearchResult(result: SearchResult) {
            view.dismissLoadingDialog()
            if (result.products != null && !result.products!!.isEmpty()) {
                val product = result.products!!.get(0)
                handleProduct(product)
                view.setProduct(product)
                view.createScreen(product)
                MibevelUtils.sendEvent(view.applicationContext, 1, product.getId())
            } else {
                view.finish()
            }
        }

        override fun returnError(error: MibevelError) {
            view.dismissLoadingDialog()
            view.showErrorReturn(error)
            view.finish()
        }

    }

    private fun requestSkuSearch(listSkuId: List<String>, callback: SearchResultCallback) {
        SearchApi.getInstance().searchBySkuIds(listSkuId, callback)
    }

    /**
     * Runs on a freshly searched product, so the kit lookup uses the SKUs returned by the server.
     */
    private fun handleProduct(product: Product) {
        requestKitItems(product)
    }

    /**
     * A search runs when the config forces it, when the "Product" extra is missing, or when that
     * product has no Skus or its first SKU has no name. Otherwise the intent's product is rendered
     * at once, without a loading dialog.
     */
    override fun launchIntent(intent: Intent) {
        // Gson returns null for a null JSON string, so a missing "Product" extra sends control
        // into the search branches.
        var product: Product? = Gson().fromJson(intent.getStringExtra("Product"), Product::class.java)
        if (StoreConfig.getBoolean(ConfigurationEnum.forceSearchWhenShowingProductDetail) ||
            product == null || product.Skus == null ||
            product.Skus.isEmpty() || TextUtils.isEmpty(product.Skus[0].name)) {
            val callBackSearch = searchCallback
            if (product != null) {
                view.showLoadingDialog(null)
                val searchCriteria = SearchCriteria()
                searchCriteria.realProductId = product.realId
                requestSizeBayResult(product.realId)
                // This lookup uses the intent's copy of the product; searchCallback calls
                // requestKitItems again on the fetched product.
                requestKitItems(product)
                SearchApi.getInstance().searchByCriteriaResult(searchCriteria, callBackSearch)
            } else if (intent.getStringExtra("ProductId") != null) {
                view.showLoadingDialog(null)
                val searchCriteria = SearchCriteria()
                searchCriteria.productId = intent.getStringExtra("ProductId")
                requestSizeBayResult(intent.getStringExtra("ProductId"))
                SearchApi.getInstance().searchByCriteriaResult(searchCriteria, callBackSearch)
            } else if (intent.getStringExtra("RealProductId") != null) {
                val searchCriteria = SearchCriteria()
                val realProductId = intent.getStringExtra("RealProductId")
                // Kept for searchCallback, which searches by this SKU if the real-id search finds
                // nothing.
                skuId = intent.getStringExtra("SkuId")

                view.showLoadingDialog(null)
                searchCriteria.realProductId = realProductId
                requestSizeBayResult(realProductId)
                SearchApi.getInstance().searchByCriteriaResult(searchCriteria, callBackSearch)
            } else {
                view.showLoadingDialog(null)
                SearchApi.getInstance().searchByCriteriaResult(intent.getSerializableExtra("SearchProduct") as SearchCriteria, callBackSearch)
            }
        } else {
            requestKitItems(product)
            view.setProduct(product)
            view.createScreen(product)
            requestSizeBayResult(product.realId)
            MibevelUtils.sendEvent(view.applicationContext, 1, product.getId())
        }
    }

    /**
     * A product counts as a kit when its first SKU is a kit and its last SKU is not isMileLia. For
     * example, with three SKUs the code checks Skus[0].isKit and Skus[2].isMileLia, then searches
     * only Skus[0].itemsSkuIds.
     */
    private fun requestKitItems(product: Product) {
        if (!product.Skus.isNullOrEmpty() && product.Skus[0].isKit && !product.Skus[product.Skus.size - 1].isMileLia) {
            val skuIds = product.Skus[0].itemsSkuIds
            if (skuIds != null) {
                view.showLoadingDialog(null)
                SearchApi.getInstance().searchBySkuIds(skuIds, kitCallback)
            }
        }
    }

    /**
     * Requires both the sizeBay config entry and a nonempty SizeBay session id. The URL is the
     * service base plus /search/productsizebay/{sessionId}/{realProductId}.
     */
    private fun requestSizeBayResult(realProductId: String?) {
        val sizeBayObject = StoreConfig.getObjectAny(ConfigurationEnum.sizeBay)
        if (sizeBayObject != null) {
            // With no session id the request is skipped and no loading dialog is shown.
            val sessionIdSizeBay = DeviceUtil.getDeviceInfo(view.applicationContext, DeviceUtil.InfoType.SizeBaySessionId) ?: return
            if (!TextUtils.isEmpty(sessionIdSizeBay)) {
                val url = MibevelServiceConfig.url + "/search/productsizebay/" + sessionIdSizeBay + "/" + realProductId
                view.showLoadingDialog(null)
                Service.get(url, sizeBayCallback)
            }
        }
    }

    /**
     * The overall rating is fetched by realId and arrives in ratingCallback. Analytics tracking
     * runs right away, without waiting for the rating.
     */
    override fun onProductSelected(product: Product) {
        val searchCriteria = ProductRatings()
        searchCriteria.id = product.realId
        SearchApi.getInstance().fetchOverallRating(searchCriteria, ratingCallback)
        AnalyticsHub.trackProductView(product)
    }

    private val sizeBayCallback = object : ServiceCallback {

        override fun returnSuccess(stringReturn: String) {
            val result = Gson().fromJson(stringReturn, SizeBayResult::class.java)
            // The config value is returned as an untyped object. Serializing it to JSON and
            // parsing it again turns it into ProductDetailViewOrders.
            val orders = Gson().fromJson(Gson().toJson(
                StoreConfig.getObjectAny(ConfigurationEnum.orderViewsInProdut)),
                ProductDetailViewOrders::class.java)

            view.dismissLoadingDialog()
            if (result != null && result.existProduct) {
                // The SizeBay buttons are shown only when the view of type 15 is active
                val order = orders?.productDetailOrders?.find { it.type == 15 }
                if (order != null && order.isActive) {
                    view.showSizebayButtons(result)
                }
            }
        }

        // A SizeBay failure closes the product screen, even though the product itself may already
        // be displayed.
        override fun returnError(error: MibevelError) {
            view.dismissLoadingDialog()
            view.finish()
        }
    }

    /**
     * Posts the selected option to /sku/gifts and flattens the available items of every returned
     * gift into one list. For example, two gifts with 2 and 3 available items give five
     * ProductGift entries, each holding the item name and image URL.
     */
    override fun onOptionSelected(dtoGetGifts: DTOGetGifts) {
        Service.post(MibevelServiceConfig.url + "/sku/gifts", Gson().toJson(dtoGetGifts),
            object : ServiceCallback {
                override fun returnError(error: MibevelError) {
                    view.showErrorReturn(error)
                }

                override fun returnSuccess(stringReturn: String) {
                    // The TypeToken keeps the List<Gift> element type for Gson, and the cast only
                    // tells Kotlin the result's static type.
                    val listGifts = Gson().fromJson(stringReturn, object : TypeToken<List<Gift>>() {}.type) as List<Gift>
                    val listGift = arrayListOf<ProductGift>()
                    for (gift in listGifts) {
                        for (itemGift in gift.availableItems) {
                            listGift.add(ProductGift(itemGift.name, itemGift.image.ImageUrl))
                        }
                    }
                    view.addGiftList(listGift)
                }
            }
        )
    }
}
