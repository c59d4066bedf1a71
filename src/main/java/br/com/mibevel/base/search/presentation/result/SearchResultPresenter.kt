/*
 * Keeps a private copy of the search criteria and reruns the search through SearchApi whenever the
 * sort order or the facets change, then pushes titles, counts, filters and errors to the view.
 * onSearchRequested must run first, because it initialises the lateinit search and redirectTitle.
 * Each request goes into pendingCallbacks. A new requestSearch cancels all earlier ones, so a
 * response that arrives late cannot overwrite newer results. Only the cancelled flag is set, so
 * each callback stays in the list until its own response comes back.
 */
package br.com.mibevel.base.search.presentation.result

import analytics.AnalyticsHub
import app.api.SearchApi
import app.util.JsonResponseCallback
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.AvailableLayoutGrid
import br.com.mibevel.provider.model.FacetItem
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.SearchCriteria
import br.com.mibevel.provider.model.SearchResult
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.singleton.StoreConfig
import com.google.gson.Gson

class SearchResultPresenter(view: SearchResultActivity) : SearchResultListener {

    internal val view: SearchResultView
    internal lateinit var search: SearchCriteria
    private var queryBased: Boolean = false
    private var query: String = DEFAULT_SEARCH_QUERY

    internal var pendingCallbacks = arrayListOf<Any>()

    internal var totalCount = -1

    /**
     * Sends the criteria exactly as they stand, without the offset reset and default size that
     * requestSearch applies.
     */
    override fun showProgress() {
        view.setSwipeEnabled(true)
        view.setRefreshing(false)
        val callback = SearchResultCallback(this)
        pendingCallbacks.add(callback)
        SearchApi.getInstance().searchByCriteria(search, callback)
    }

    private var origin: String = DEFAULT_ORIGIN

    override fun hideProgress() {
        // Sort options come from the store configuration; the current order is preselected
        val json = StoreConfig.getJson(ConfigurationEnum.orderBy)
        // A missing config gives an empty option list. If no key equals search.orderBy,
        // indexOfFirst yields -1 and that index goes to the view.
        val map: Map<String, String>? = if (json == null) null else Gson().fromJson(json, MapTypeToken().type)
        val options = map?.map { Pair(it.key, it.value) } ?: emptyList()
        val selectedIndex = options.indexOfFirst { it.first == search.orderBy }
        view.updateProducts(selectedIndex, options)
    }

    override fun onSearchRequested(criteria: SearchCriteria, screenTitle: String?, query: String?, queryBased: Boolean) {
        var screenTitle = screenTitle
        // A null or empty title is replaced by a default, which differs between query searches and
        // other searches.
        if (screenTitle == null || screenTitle.isEmpty()) {
            screenTitle = MibevelApplication.getInstance().getString(if (queryBased) R.string.menu_searchresult else R.string.title_search_default)
        }

        view.showMessage(screenTitle)
        this.redirectTitle = screenTitle

        if (query != null && !query.isEmpty()) {
            view.showMessageWithFlag(query, queryBased)
        } else {
            // With a null query and queryBased true, criteria.query is shown, or the default title
            // if that is null. When queryBased is false the default title is always shown.
            view.showMessageWithFlag((if (queryBased) criteria.query else null) ?: MibevelApplication.getInstance().getString(R.string.title_search_default), queryBased)
        }
        view.setLayoutGrid(Gson().fromJson(StoreConfig.getJson(ConfigurationEnum.setVisibleChangeLayout), AvailableLayoutGrid::class.java!!))

        // The JSON round trip builds a new SearchCriteria, so later changes to orderBy, facets,
        // offset or size do not touch the caller's object.
        search = Gson().fromJson(Gson().toJson(criteria), SearchCriteria::class.java!!)
        this.query = query ?: ""
        this.queryBased = queryBased
        requestSearch()
    }

    private lateinit var redirectTitle: String

    override fun onFilterSelected(option: Pair<String, String>) {
        // Only the key is stored; the label is used just for display.
        search.orderBy = option.first
        requestSearch()
    }

    override fun updateFacets(items: List<FacetItem>?) {
        search.facetItems = items
        requestSearch()
    }

    override fun clearResults() {
        val criteria = search
        val items = criteria.facetItems ?: emptyList<FacetItem>()
        view.showSearchCriteria(criteria, items)
    }

    /**
     * Every change restarts from the first page: offset goes back to 0, and a size of zero or less
     * becomes 10.
     */
    private fun requestSearch() {
        val items = search.facetItems?.toList() ?: emptyList()

        search.offset = 0
        if (search.size <= 0) {
            search.size = 10
        }

        view.showLoadingDialog(null)
        view.setRefreshing(false)

        view.showEmptyState()
        // Active facets are shown in place of the sort options when there are any.
        if (items.isNotEmpty()) {
            view.showFacetItems(items)
        } else {
            view.showSortOptions()
        }

        for (cancelable in pendingCallbacks) {
            (cancelable as CancelableCallback<*>).cancel()
        }
        val callback = object : CancelableCallback<SearchResult>() {
            override fun onSuccess(result: SearchResult) {
                // Removal comes before the cancel check, so responses to cancelled requests still
                // leave the pending list.
                pendingCallbacks.remove(this)
                if (isCancelled) {
                    return
                }
                if (queryBased) {
                    // The screen name is the prefix plus the raw query, for example
                    // "SearchActivity/shoes".
                    AnalyticsHub.trackSearch(result.apiQuery, query, SCREEN_NAME + query)
                } else {
                    val li = result.products
                    if (li != null && !li.isEmpty()) {
                        val product = li[0]
                        // Brand tracking needs a non-empty brandId and a brand on the first
                        // product, and it runs only for searches that are not query based.
                        if (!search.brandId.isNullOrEmpty() && product.brand != null)
                            AnalyticsHub.trackBrand(search.brandId, product.brand, origin)
                    }
                }
                if ((result.products?.size ?: 0) > 0) {
                    // Banner and Carrossel origins are reported under their own names, and every
                    // other origin is reported as GenericTerms.
                    val searchType = if (search.searchOrigin == SearchCriteria.SearchOriginType.Banner || search.searchOrigin == SearchCriteria.SearchOriginType.Carrossel) {
                        search.searchOrigin.name
                    } else {
                        SearchCriteria.SearchOriginType.GenericTerms.name
                    }
                    AnalyticsHub.trackViewItemList(searchType, result.products?.get(0)?.Category, redirectTitle, result.products)
                }
                view.dismissLoadingDialog()

                view.setFilterVisible(result.hasFacet)

                // A null total counts as 0. Until the first response, totalCount stays at its
                // initial -1.
                totalCount = if(result.total == null) 0 else result.total!!
                view.setResultCount(totalCount)

                // Empty results only hide the keyboard here. Non-empty results go on to a
                // SearchResultCallback built for this presenter.
                if (result.products == null || result.products!!.isEmpty()) {
                    view.hideKeyboard()
                } else {
                    SearchResultCallback(this@SearchResultPresenter).onSuccess(result)
                }
            }

            override fun onError(error: MibevelError) {
                pendingCallbacks.remove(this)
                if (isCancelled) {
                    return
                }
                view.dismissLoadingDialog()
                view.showError(error)
                view.showError5()
            }
        }

        pendingCallbacks.add(callback)
        SearchApi.getInstance().searchByCriteria(search, callback)
    }

    /**
     * The no-argument constructor always passes SearchResult's class through an unchecked cast, so
     * the JSON response is parsed as a SearchResult whatever T is.
     */
    abstract class CancelableCallback<T>private constructor(clazz: Class<T>) : JsonResponseCallback<T>(clazz) {

        private var cancelled: Boolean = false

        val isCancelled: Boolean
            get() = cancelled

        @Suppress("UNCHECKED_CAST")
        constructor() : this(SearchResult::class.java as Class<T>)

        /**
         * Only sets a flag and does not stop the network call; onSuccess and onError check
         * isCancelled and return early.
         */
        fun cancel() {
            cancelled = true
        }
    }

    companion object {
        private val DEFAULT_ORIGIN = "home"
        private val DEFAULT_SEARCH_QUERY = ""
            private val SCREEN_NAME = "SearchActivity/"

    }

    /**
     * The activity is stored through its SearchResultView type, and every UI update goes through
     * that interface.
     */
    init {
        this.view = view
    }
}
