/*
 * Keeps the seller white-label store choice for checkout. It stores the chosen store, the default
 * store and the filtered postal-code range in shared preferences as Gson JSON, fetches postal-code
 * ranges from the cart service, and classifies a range against the saved store.
 * selectStoreForPostalCode drives a store switch: a cart with items is emptied through
 * CartService, then cleared and refreshed by CartUpdateListener. Otherwise it goes straight to
 * selectSellerForCart, which gets a cart id and calls postSellerToCart. Each reported error along
 * that chain is passed to the caller's callback.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager

import android.content.SharedPreferences
import android.util.Log
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.Service
import br.com.mibevel.service.ServiceCallback
import br.com.mibevel.service.singleton.MibevelConfig
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import cart.service.CartCallback
import cart.service.CartService
import extensions.fromJsonObject
import com.google.gson.Gson
import app.model.postalcode.DefaultPostalCodeModel
import app.model.postalcode.PostalCodeRange
import app.model.postalcode.ResponseMessageModel
import app.model.postalcode.StoreModel
import app.util.JsonResponseCallback

object SellerWhiteLabelRepository : SellerWhiteLabelConstants {

    /**
     * Evaluated once, when the object is first initialised, so later store-config changes are not
     * seen here; it is null when getJson returns null.
     */
    private val defaultConfig =
        StoreConfig.getJson(ConfigurationEnum.defaultPostalCodeSellerWhiteLabel)?.fromJsonObject(DefaultPostalCodeModel::class.java)

    /**
     * The getter runs on every access, so each read or edit fetches the preferences again rather
     * than caching them.
     */
    private val preferences: SharedPreferences
        get() = MibevelConfig.getInstance()
            .getSharedPreferences(MibevelApplication.getInstance())

    /** The object itself, for callers that use it as a singleton instance. */
    @JvmStatic
    val instance: SellerWhiteLabelRepository
        get() = this

    fun getDefaultConfig() = defaultConfig

    fun hasDefaultConfig() = defaultConfig != null

    fun hasWhiteLabelId() = !MibevelServiceConfig.whiteLabelId.isNullOrEmpty()

    fun saveStore(store: StoreModel?) {
        // Gson writes a null store as the JSON text "null", which getSavedStore reads back as
        // null, so saving null makes hasSavedStore false.
        val storeJson = Gson().toJson(store)

        preferences.edit()
            .putString("SAVED_SWL_STORE", storeJson)
            .apply()
    }

    /**
     * Parses the stored JSON on every call.
     */
    fun hasSavedStore() = getSavedStore() != null

    fun getSavedStore(): StoreModel? {
        // A missing key yields the empty default, and Gson returns null for empty input, so no
        // saved store means null rather than an exception.
        val storeJson = preferences.getString("SAVED_SWL_STORE", "")

        return Gson().fromJson(storeJson, StoreModel::class.java)
    }

    fun saveDefaultStore(store: StoreModel?) {
        val storeJson = Gson().toJson(store)

        preferences.edit()
            .putString("DEFAULT_SAVED_SWL_STORE", storeJson)
            .apply()
    }

    fun clearDefaultStore() {
        preferences.edit()
            .remove("DEFAULT_SAVED_SWL_STORE")
            .apply()
    }

    /** The postal code of the saved range, or null when no range was saved. */
    fun getIntervalPostalCode(): String? = getSavedRange()?.postalCode

    fun getSavedRange(): PostalCodeRange? {
        // The same empty-default rule as getSavedStore applies: no saved range gives null.
        val rangeStore = preferences.getString("RANGESTORESWL", "")

        return Gson().fromJson(rangeStore, PostalCodeRange::class.java)
    }

    fun fetchPostalCodeRanges(
        postalCode: String?,
        callback: JsonResponseCallback<PostalCodeRange>?
    ) {
        // The postal code is placed into the cep query parameter exactly as passed, and
        // DefaultStore is always false here.
        val url = MibevelServiceConfig.url + "/cart/RangePostalCode?cep=${postalCode}&DefaultStore=false"

        Service.get(url, ServiceCallback.create(callback))
    }

    fun resolveRangeType(
        postalCode: String,
        range: PostalCodeRange?
    ): RangeTypes {
        // Without a saved store id there is nothing to compare against, so no action is taken.
        val storeId = getSavedStore()?.idSw

        if (storeId.isNullOrEmpty()) {
            return RangeTypes.NOACTION
        }

        // A store counts as already covered when its idSw equals the saved id; the check runs
        // before the empty-list test, so a covered store never reaches
        // NORANGEFOUND.
        if ((range?.storeList?.count { it.idSw == storeId } ?: 0) != 0) {
            return RangeTypes.NOACTION
        }

        // A null range or a null store list skips this test and continues into the filtering
        // below.
        if (range?.storeList?.isEmpty() == true) {
            return RangeTypes.NORANGEFOUND
        }

        var count = 0
        val listStore = ArrayList<StoreModel>()

        // Dashes are stripped before parsing, so "01310-100" becomes 1310100. A store with a null
        // cepStart or cepEnd, or any non-numeric value, throws here and ends in RANGEFOUND.
        try {
            // Keep only the stores whose range contains the postal code
            range?.storeList?.forEach {
                val cep = postalCode.replace("-", "").toLong()
                val cepStart = it.cepStart?.toLong()
                val cepEnd = it.cepEnd?.toLong()
                if (cep >= cepStart!! && cep <= cepEnd!!) {
                    listStore.add(it)
                    count++
                }
            }

            // Keeps the address fields and replaces the store list with the matching stores only;
            // getSavedRange and getIntervalPostalCode read this saved copy.
            val rangeCopy = PostalCodeRange(
                range?.postalCode,
                range?.street,
                range?.neighbourhood,
                range?.city,
                range?.state,
                ArrayList(listStore)
            )

            /* Save the matching stores on SharedPreferences */
            val rangeJson = Gson().toJson(rangeCopy)
            preferences.edit()
                .putString("RANGESTORESWL", rangeJson)
                .apply()

            // Zero matches also count as JUSTONERANGEFOUND. For example, cep 1310100 against
            // ranges 1000000–1999999 and 1300000–1320000 matches both, giving 2 and
            // MORETHANONERANGEFOUND.
            return if (count <= 1) RangeTypes.JUSTONERANGEFOUND else RangeTypes.MORETHANONERANGEFOUND
        } catch (e: Exception) {
            // RANGEFOUND is returned only when parsing fails, and in that case the saved range is
            // left unchanged.
            return RangeTypes.RANGEFOUND
        }
    }

    /**
     * Ensures a cart id exists before posting the seller. An empty id triggers a cart refresh, and
     * the refreshed cart's id is used instead.
     */
    private fun selectSellerForCart(
        postalCode: String,
        store: StoreModel?,
        callback: JsonResponseCallback<ResponseMessageModel>?
    ) {

        CartManager.run {
            val cartId = getCartId()
            // Without a cart id the cart is refreshed first to obtain one; a refresh error is
            // logged and passed to the callback.
            if (cartId.isEmpty()) {
                refreshCart(object : JsonResponseCallback<Cart>(Cart::class.java) {
                    override fun onError(error: MibevelError) {
                        Log.e("error_get_cart", error.message)
                        callback?.onError(error)
                    }

                    override fun onSuccess(cart: Cart) {
                        postSellerToCart(cart.id, postalCode, store, callback)
                    }

                })
            } else {
                postSellerToCart(cartId, postalCode, store, callback)
            }
        }

    }

    private fun postSellerToCart(
        cartId: String,
        postalCode: String,
        store: StoreModel?,
        callback: JsonResponseCallback<ResponseMessageModel>?
    ) {
        // The white-label id and postal code are written to config and preferences before the
        // request is sent. They are not rolled back if the post fails.
        MibevelServiceConfig.whiteLabelId = store?.idSw
        preferences.edit()
            .putString("MibevelServiceConfigWhiteLabelKey", store?.idSw)
            .apply()

        MibevelServiceConfig.whiteLabelSelectedPostalCode = postalCode
        preferences.edit()
            .putString("MibevelServiceConfigWhiteLabelPostalCode", postalCode)
            .apply()

        // The post carries no body; the cart id and postal code travel only in the path.
        Service.post(MibevelServiceConfig.url
                + "/cart/setseller/$cartId/$postalCode", null, object : ServiceCallback {
            override fun returnSuccess(stringReturn: String) {
                // The raw response text goes to the callback's handleResponse rather than being
                // parsed here.
                callback?.handleResponse(stringReturn)
            }

            override fun returnError(error: MibevelError) {
                callback?.onError(error)
            }
        })
    }

    /**
     * Entry point for switching stores: existing cart items are removed before the seller is
     * changed.
     */
    fun selectStoreForPostalCode(
        selectedPostalCode: String,
        store: StoreModel?,
        onResponse: JsonResponseCallback<ResponseMessageModel>?
    ) {
        val manager = CartManager
        // A null cart or null item list counts as having no items.
        val hasItems = manager.getCart()?.items?.isNotEmpty() == true

        if (hasItems) {

            CartService.getInstance().removeProducts(
                manager.getCart()?.items,
                CartUpdateListener(
                    selectedPostalCode,
                    store,
                    onResponse
                )
            )

        } else {
            selectSellerForCart(
                selectedPostalCode,
                store,
                onResponse
            )
        }
    }


    /**
     * Continues the switch after the items are removed. It clears the local cart and refreshes it,
     * and only when the refresh succeeds does it select the seller.
     */
    class CartUpdateListener(
        private val postalCode: String,
        private val store: StoreModel?,
        private val callback: JsonResponseCallback<ResponseMessageModel>?
    ) : CartCallback {
        override fun onSuccess(result: Cart) {
            CartManager.run {
                clearCart()
                refreshCart(object : JsonResponseCallback<Cart>(Cart::class.java) {
                    override fun onSuccess(cart: Cart) {
                        selectSellerForCart(postalCode, store, callback)
                    }

                    override fun onError(error: MibevelError) {
                        callback?.onError(error)
                    }
                })
            }

        }

        override fun returnError(error: MibevelError) {
            callback?.onError(error)
        }
    }

    /**
     * Results of resolveRangeType: NOACTION when no store id is saved or the saved store is
     * already in the list, NORANGEFOUND for an empty list, and RANGEFOUND only after a parse
     * failure.
     */
    enum class RangeTypes {
        NOACTION,
        NORANGEFOUND,
        RANGEFOUND,
        JUSTONERANGEFOUND,
        MORETHANONERANGEFOUND
    }

}
