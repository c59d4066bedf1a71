/*
 * Drives the search screen. It keeps up to five recent search terms in shared preferences under
 * "cachedList" (read back with Gson), loads popular and top searches, runs autocomplete and
 * barcode lookups through SearchApi, and sends each outcome to SearchScreenView. Replies arrive
 * through callbacks that call the view directly. Autocomplete goes through SearchResultCallback,
 * which uses this presenter's view and showSearchResult. Top searches go through
 * TopSearchesCallback, which sets topSearchesLoaded so a successful fetch is not repeated for this
 * presenter.
 */
package br.com.mibevel.base.search.presentation.search

import analytics.AnalyticsHub

import app.api.SearchApi
import app.util.JsonResponseCallback

import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.SearchCriteria
import br.com.mibevel.provider.model.SearchResult
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.singleton.MibevelConfig
import br.com.mibevel.service.singleton.StoreConfig

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import ui.putCollection

class SearchPresenter(val view: SearchScreenView) {

     /**
      * Read once, when the presenter is built. When true, loadPopularSearches also fetches top
      * searches, and loadAutoComplete sends no request of its own.
      */
     val intelligentSearch: Boolean = StoreConfig.getBoolean(ConfigurationEnum.intelligentSearch)
     private var searchCallback: SearchResultCallback? = null
     /**
      * Only TopSearchesCallback sets this, and only on success, so a failed fetch is tried again
      * on the next loadPopularSearches call.
      */
     private var topSearchesLoaded: Boolean = false

    fun markTopSearchesLoaded() {
        topSearchesLoaded = true
    }

    fun showSearchResult(searchResult: SearchResult) {
        // Non-empty products take priority. Otherwise the stored terms are shown. If terms is also
        // null, the view gets an empty product list.
        if (searchResult.products?.isNotEmpty() == true)
            view.showProducts(searchResult.products ?: listOf())
        else
            searchResult.terms?.let {
                view.showRecentSearches(it)
            } ?: view.showProducts(searchResult.products ?: listOf())
    }

    fun getCachedSearches(): List<String> {
        return readCachedSearches()
    }

    fun showCachedSearches() {
        view.showSuggestions(readCachedSearches())
    }

    private fun readCachedSearches(): List<String> {
        val sharedPreferences = MibevelConfig.getInstance().getSharedPreferences(MibevelApplication.getInstance())
        try {
            // A missing key reads as the "" default. Both a null parse result and any parse
            // exception fall back to an empty list.
            return Gson().fromJson<List<String>>(sharedPreferences.getString("cachedList", "")
                    ?: "", object : TypeToken<List<String>>() {}.type) ?: listOf()
        } catch (e: Exception) {
            // An unreadable cache counts as empty
        }

        return listOf()
    }

    fun loadPopularSearches() {
        // With the popular list on, cached searches are shown only if that request fails. With it
        // off, they are shown at once whenever any exist.
        val showPopularLis = StoreConfig.getBoolean(ConfigurationEnum.showPopularListOnSearch)
        if (showPopularLis) {
            view.showLoadingDialog(null)

            SearchApi.getInstance().fetchPopularSearches(object : JsonResponseCallback<Any?>(MutableList::class.java) {
                override fun onSuccess(jsonResponse: Any?) {
                    val list = jsonResponse as MutableList<String>
                    view.dismissLoadingDialog()

                    view.showHistory(list)
                }

                override fun onError(error: MibevelError) {
                    view.dismissLoadingDialog()

                    if (getCachedSearches().isNotEmpty()) {
                        showCachedSearches()
                    }
                }
            })
        } else if (readCachedSearches().isNotEmpty()) {
            view.showSuggestions(readCachedSearches())
        }

        // This step runs whichever branch above was taken. It is skipped once a top-searches fetch
        // has succeeded.
        if (intelligentSearch && !topSearchesLoaded) {
            this.view.showLoadingDialog(null)
            SearchApi.getInstance().fetchTopSearches(TopSearchesCallback(this))
        }
    }

    fun search(searchTerm: String, saveSearch: Boolean) {
        AnalyticsHub.trackSearch(searchTerm)

        if (saveSearch && searchTerm.isNotEmpty()) {
            // The newest term goes first. For example, cache [a,b,c,d,e] plus f gives
            // [f,a,b,c,d,e], which is cut to [f,a,b,c,d]. Searching a with cache [a,b] gives
            // [a,a,b], and toSet keeps {a,b}.
            val list = readCachedSearches().toMutableList()
            list.add(0, searchTerm)

            val set = if (list.size > 5) list.slice(0..4).toSet() else list.toSet()

            val sharedPref = MibevelConfig.getInstance().getSharedPreferences(MibevelApplication.getInstance()).edit()
            sharedPref.putCollection("cachedList", set)
            sharedPref.apply()
        }

        // Navigation happens whether or not the term was saved, and an empty term is still passed
        // on.
        val criteria = SearchCriteria()
        criteria.query = searchTerm

        view.showSearch(criteria)
    }

    fun searchByEan(barCodeCaptured: String) {
        view.showLoadingDialog(null)

        val criteria = SearchCriteria()
        criteria.setEAN(barCodeCaptured)

        SearchApi.getInstance().searchByCriteria(criteria, object : JsonResponseCallback<SearchResult>(SearchResult::class.java) {
            override fun onSuccess(jsonResponse: SearchResult) {
                val result = jsonResponse as SearchResult
                view.dismissLoadingDialog()

                // Exactly one match opens that product directly. Several matches reopen the search
                // screen with the EAN criteria. A null or empty list shows the no-results state.
                result.products?.takeIf { it.isNotEmpty() }?.let { products ->
                    if (products.size == 1) {
                        view.openProduct(products.first())
                    } else {
                        view.showSearch(criteria)

                    }
                } ?: run {
                    view.showNoResults()
                }
            }

            override fun onError(error: MibevelError) {
                view.dismissLoadingDialog()

                view.showError(error)
            }
        })
    }

    fun removeCachedSearch(term: String) {
        if (term.isEmpty())
            return

        val list = readCachedSearches().toMutableList()
        // remove drops only the first equal entry. A term that is not present leaves the list
        // unchanged, but the list is still written back.
        list.remove(term)

        val sharedPref = MibevelConfig.getInstance().getSharedPreferences(MibevelApplication.getInstance()).edit()
        sharedPref.putCollection("cachedList", list)
        sharedPref.apply()
    }

    fun loadAutoComplete(newText: String) {
        // Texts of three characters or fewer return here without touching the pending callback;
        // "milk" (four characters) goes on.
        if (newText.length < 4) {
            return
        }

        // This flags the previous callback so that a late reply for older text is dropped. It
        // happens even when intelligentSearch stops a new request from being sent.
        searchCallback?.markHandled()

        if (!intelligentSearch) {
            val callback = SearchResultCallback(this)
            // Kept so the next keystroke can flag it. Each request asks for at most five
            // autocomplete results.
            searchCallback = callback

            view.hideResults()
            SearchApi.getInstance().searchByCriteria(SearchCriteria().apply {
                query = newText
                autoComplete = true
                size = 5
            }, callback)
        }
    }
}
