/*
 * Search screen where the user can type, speak or scan a barcode to start a product search. Query
 * text, voice results, scanned EANs and tapped suggestions all go to a SearchPresenter. The
 * presenter answers through the SearchScreenView methods here, which fill the adapters with
 * history, popular and top searches or products, and toggle loading. A chosen search is passed to
 * the result module through redirect. Product actions are delegated to one lazily built grid
 * helper. The voice and barcode flows check runtime permissions, then start activities for result
 * whose request codes are dispatched in onActivityResult.
 */
package br.com.mibevel.base.search.presentation.search

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsHub
import app.callbacks.ProductActions
import app.cart.CartResultHandler
import app.cart.ProductCartPresenter
import app.redirect.redirect
import br.com.mibevel.base.utils.FastGridProductImplement
import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.base.widget.MibevelBarCodeScanner
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.SearchAutoComplete
import br.com.mibevel.provider.model.SearchCriteria
import br.com.mibevel.provider.model.TopSearchesResult
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.helper.MainThreadHandler
import br.com.mibevel.utils.ui.helper.PermissionHelper
import br.com.mibevel.utils.ui.helper.SearchMenuHelper
import ui.ViewVisibility
import java.util.Locale
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class SearchActivity : MibevelBaseActivity(), SearchScreenView, SearchSuggestionListener, ProductActions {

    /**
     * Looked up lazily, so it must not be read before setContentView in onCreate. The !! throws if
     * the layout has no loadingView.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    private val loading: View by lazy { findViewById<View>(R.id.loadingView)!! }

    /**
     * One cart presenter is shared by the grid helper and its CartResultHandler, so both work on
     * the same cart state.
     */
    private val cartProductHelper: ProductCartPresenter by lazy { ProductCartPresenter(this) }
    /**
     * CartResultHandler gets ACTION_EDIT as its request code. onActivityResult offers every result
     * to this helper's openProductHelper first.
     */
    private val gridListener: FastGridProductImplement by lazy {
        FastGridProductImplement(
            this,
            cartProductHelper,
            CartResultHandler(this, cartProductHelper, ACTION_EDIT)
        )
    }

    /**
     * Built during construction, before onCreate, with this activity as its view.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    protected val presenter = SearchPresenter(this)
    /**
     * Null until onCreateOptionsMenu runs, which is why the scroll listener and the voice result
     * reach it only through safe calls.
     */
    private var searchMenuHelper: SearchMenuHelper? = null

    /**
     * Lazy, so the first use builds it. onDestroy calls quitThread on it, which also builds it if
     * nothing used it before.
     */
    private val searchAdapter: SearchAdapter by lazy { SearchAdapter(this, this) }

    override fun showHistory(search: List<String>) {
        searchAdapter.addSuggestionSection(getString(R.string.text_latest_searches), search)
    }

    override fun hideResults() {
        ViewVisibility.hide(loading)
    }

    override fun onProductAction(
        product: Product?,
        quantity: Int,
        onSuccess: (() -> Unit)?,
        onError: (() -> Unit)?,
        sizeId: String?
    ) {
        gridListener.onProductAction(product, quantity, onSuccess, onError, sizeId)
    }

    /**
     * Removes the query from the presenter's cache and from the adapter section under the same
     * "latest searches" header that showHistory uses. The header strings must match for removal to
     * find the section.
     */
    override fun onSearchSubmitted(query: String) {
        presenter.removeCachedSearch(query)
        searchAdapter.removeSuggestion(query, getString(R.string.text_latest_searches))
    }

    override fun showNoResults() {
        val dialog = MibevelDialog(this, MibevelDialog.Type.ERROR)
        dialog.setTitle(R.string.no_products_from_search)
        dialog.show()
    }

    /**
     * Only a non-empty query is tracked. The second argument is whether the launching intent
     * carries the ISFROMSEARCH extra.
     */
    override fun showSearch(criteria: SearchCriteria) {
        val query = criteria.query
        if (!query.isNullOrEmpty())
            AnalyticsHub.trackSearch(query, intent.hasExtra("ISFROMSEARCH"))

        redirect(this@SearchActivity, ModuleName.SEARCH_RESULT, criteria)
    }

    override fun showProducts(products: List<Product>) {
        searchAdapter.addProducts(products)
    }

    override fun onProductUpdated(product: Product?) = gridListener.onProductUpdated(product)

    override fun onAddProduct(product: Product?) = gridListener.onAddProduct(product)

    override fun openProduct(product: Product) = gridListener.onProductOpened(product)

    override fun getProductPrice(product: Product?): Float = gridListener.getProductPrice(product)

    override fun getProductQuantity(product: Product?): Int = gridListener.getProductQuantity(product)

    override fun showSuggestions(search: List<String>) {
        searchAdapter.addSuggestionSection(getString(R.string.search_popular_searches), search)
    }

    override fun showRecentSearches(suggestions: List<String>) {
        searchAdapter.setRecentSearches(suggestions)
    }

    override fun showLoading() {
        ViewVisibility.show(loading)
    }

    override fun onProductOpened(product: Product?) {
        gridListener.onProductOpened(product)
    }

    override fun clickAddList(product: Product?) = gridListener.clickAddList(product)

    /**
     * Without camera permission this only requests it and returns. onRequestPermissionsResult
     * calls back here once it is granted, and the scanner's result comes back under
     * ACTION_BARCODE.
     */
    private fun openBarcodeScanner() {
        if (!PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
            PermissionHelper.requestPermissions(this, PERMISSION_CODE_BARCODE, listOf(Manifest.permission.CAMERA))
            return

        }
        val barcodeIntent = Intent(this, MibevelBarCodeScanner::class.java)
        startActivityForResult(barcodeIntent, ACTION_BARCODE)
    }

    @SuppressLint("InflateParams")
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)


        menu?.findItem(R.id.searchMenuVoice)?.apply {
            tintNavigationIcon(this)
            setOnMenuItemClickListener(SearchMenuListener(this@SearchActivity))
        }

        // The barcode item is shown only when the store configuration enables the scanner.
        // Otherwise it stays hidden and gets no listener.
        menu?.findItem(R.id.searchMenuLeitor)?.apply {
            if (StoreConfig.getBoolean(ConfigurationEnum.UseBarCodeScanner)) {
                isVisible = true
                tintNavigationIcon(this)

                setOnMenuItemClickListener {
                    openBarcodeScanner()
                    false
                }
            } else {
                isVisible = false
            }
        }

        // The search item is expanded right away, so the search field opens with the screen. The
        // !! throws if the helper holds no menu item.
        searchMenuHelper = SearchMenuHelper(this, menu?.findItem(R.id.searchMenuSearch))
        searchMenuHelper?.apply { this.menuItem!!.expandActionView() }

        searchMenuHelper?.setExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean = true

            // Collapsing the search field closes the whole screen. Returning false vetoes the
            // collapse while the activity finishes.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                finish()
                return false
            }

        })

        searchMenuHelper?.setQueryListener(object : SearchView.OnQueryTextListener {
            // Holds the pending debounce coroutine. It is cancelled and replaced on every text
            // change.
            private var job: Job? = null
            private val scope = lifecycleScope

            override fun onQueryTextChange(newText: String?): Boolean {
                // No auto-complete request is made when the presenter uses intelligent search.
                if (!presenter.intelligentSearch) {
                    job?.cancel()
                    // Debounce typing before asking for auto-complete suggestions
                    job = scope.launch {
                        // A null text still cancels the previous job but starts no request. Empty
                        // text waits the 500 ms and then asks for nothing.
                        if (newText == null) return@launch

                        delay(500)

                        // Only text left unchanged for 500 ms is requested. For example, typing
                        // "a" then "ab" within 500 ms loads suggestions for "ab" only.
                        if (newText.length > 0) {
                            presenter.loadAutoComplete(newText)
                        }
                    }
                }
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                AnalyticsHub.trackSearchEvent(query)

                // A null query is searched as an empty string. The flag passed here is true, while
                // a tapped suggestion in onSuggestionSelected passes false.
                presenter.search(query ?: "", true)
                return false
            }
        })

        return true
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search)
        setDisplayHomeAsUpEnabled(true)

        val placeholderSearchFromConfigure = StoreConfig.getString(ConfigurationEnum.searchPlaceholderText)

        // A non-empty configured placeholder replaces the default search title.
        if (placeholderSearchFromConfigure != null && placeholderSearchFromConfigure.isNotEmpty()) {
            title = placeholderSearchFromConfigure
        } else {
            setTitle(R.string.search)
        }

        findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.adapter = searchAdapter
            it.layoutManager = LinearLayoutManager(this)
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val searchMenuHelper = searchMenuHelper
                    val menu = searchMenuHelper?.menuItem?.actionView

                    // State 1 is RecyclerView.SCROLL_STATE_DRAGGING. When the user starts dragging
                    // while the search field has focus, the keyboard is hidden and focus is
                    // cleared.
                    if (newState == 1 && menu != null && menu.hasFocus()) {
                        MibevelUtils.hideKeyboard(this@SearchActivity, currentFocus)
                        menu.clearFocus()
                    }
                }
            })
        }

        // Popular searches load here and again in onRestart, so they are refreshed when the user
        // returns from another screen.
        presenter.loadPopularSearches()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHub.onActivityResumed(this)
        AnalyticsHub.trackScreen(this, getString(R.string.screen_name_search))
    }

    override fun onRestart() {
        super.onRestart()
        presenter.loadPopularSearches()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the barcode permission code is handled here. Any other code, including
        // PERMISSION_CODE_VOICE, goes to the superclass, and a denied camera permission shows an
        // error dialog.
        when (requestCode) {
            PERMISSION_CODE_BARCODE -> {
                if (PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) openBarcodeScanner()
                else MibevelDialog(this, MibevelDialog.Type.ERROR).apply {
                    setTitle(R.string.camera_permission)
                    setMessageRes(R.string.using_banrcode)
                    show()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    @SuppressLint("PrivateResource")
    override fun showTopSearches(recentSearcher: TopSearchesResult) {

        // At most five search names are kept, each as a type 3 row. A type 2 header row is then
        // put at index 0, so 8 top searches give 6 rows.
        val list = recentSearcher.searches.map { it.name }.take(5).map {
            SearchAutoComplete().apply {
                name = it
                type = 3
            }
        }.toCollection(ArrayList())


        list.add(0, SearchAutoComplete().apply {
            name = getString(R.string.popular_search)
            type = 2
        })


        val mSearcherRecyclerView = findViewById<RecyclerView>(R.id.mSearcherRecyclerView)

        // Each call installs a new adapter on this list, separate from searchAdapter.
        mSearcherRecyclerView.adapter = SearchSuggestionAdapter(list, this)
        mSearcherRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun onSuggestionSelected(text: String) {
        presenter.search(text, false)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Product screens get the first chance at every result. When they handle it, the codes
        // below are not checked.
        if (gridListener.openProductHelper.handleActivityResult(requestCode, resultCode)) return

        when (requestCode) {
            ACTION_VOICE_SEARCH -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                    // The first recognizer result is put in the search view and submitted, so it
                    // goes through onQueryTextSubmit like typed text.
                    if (result != null && !result.isEmpty()) {
                        searchMenuHelper?.apply {
                            this.searchView?.setQuery(result[0], true)
                        }
                    }
                }
            }
            ACTION_BARCODE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The EAN search is posted to the main thread, which runs it after
                    // onActivityResult has returned.
                    data.getStringExtra("ean")?.let { ean ->
                        MainThreadHandler().post { presenter.searchByEan(ean) }
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onPause() {
        AnalyticsHub.onActivityPaused(this)
        // The keyboard is hidden while the toolbar is still attached, before the superclass pause.
        MibevelUtils.hideKeyboard(this, toolbar)
        super.onPause()
    }

    override fun onDestroy() {
        // Stops the adapter's thread before the activity is torn down.
        searchAdapter.quitThread()
        super.onDestroy()
    }

    /**
     * Starts voice search the same way the barcode item starts the scanner. Without microphone
     * permission it only requests it under PERMISSION_CODE_VOICE. Every path returns false.
     */
    private class SearchMenuListener(private val activity: SearchActivity) : MenuItem.OnMenuItemClickListener {

        override fun onMenuItemClick(item: MenuItem): Boolean {
            if (!PermissionHelper.hasPermission(
                    activity,
                    Manifest.permission.RECORD_AUDIO
                )
            ) {
                PermissionHelper.requestPermissions(
                    activity,
                    PERMISSION_CODE_VOICE,
                    listOf(Manifest.permission.RECORD_AUDIO)
                )
                return false
            }
            val voiceIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Speech is recognized in Brazilian Portuguese, with the tag "pt-BR".
            voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale("pt", "BR").toLanguageTag());


            // The intent is started only if some installed app can handle it. Otherwise the click
            // does nothing.
            if (voiceIntent.resolveActivity(activity.packageManager) != null) {
                activity.startActivityForResult(voiceIntent, ACTION_VOICE_SEARCH)
            }
            return false
        }
    }

    /**
     * Request codes: voice 96, voice permission 98, barcode 75, barcode permission 35 and cart
     * edit 7894. The result and permission dispatchers tell flows apart by these values, so they
     * must stay distinct.
     */
    companion object {
        const val DEFAULT_REQUEST_CODE = 0

        private const val ACTION_VOICE_SEARCH = 96
        private const val PERMISSION_CODE_VOICE = ACTION_VOICE_SEARCH + 2
        private const val ACTION_BARCODE = 75
        private const val PERMISSION_CODE_BARCODE = 35

        private const val ACTION_EDIT = 7894

        /**
         * Static entry point that opens the scanner through the same permission check. The menu
         * item argument is not used.
         */
        @JvmStatic
        fun onBarcodeMenuItemClick(activity: SearchActivity, item: MenuItem) = activity.openBarcodeScanner()
    }
}
