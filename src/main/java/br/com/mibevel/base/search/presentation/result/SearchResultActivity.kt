/*
 * Shows the product results of a search whose SearchCriteria arrives as JSON in the launching
 * intent, and lets the user sort, filter by facets, change the result layout and reach the cart.
 * onCreate builds the floating action menu, the facet chip list and infinite scrolling, then hands
 * the criteria to the presenter, which calls back through the SearchResultView methods to fill the
 * header, the chips and the product pages. Pages are appended to one GridProductAdapter until
 * setLayoutGrid replaces it; the layoutReady and mode flags decide which layout that rebuild uses.
 * Facet editing is a round trip through FacetActivity under request code 7001, and product results
 * go first to CartResultHandler under 7894.
 */
package br.com.mibevel.base.search.presentation.result

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import analytics.AnalyticsHub
import analytics.AppLogger
import app.cart.CartBadgeMenu
import app.cart.CartResultHandler
import app.cart.ProductCartPresenter
import app.redirect.redirect
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.FacetActivity
import br.com.mibevel.base.R
import br.com.mibevel.base.adapter.gridProduct.GridProductAdapter
import br.com.mibevel.base.utils.FastGridProductImplement
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.cart.manager.CartProductManager
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.enumeration.DisplayEnum
import br.com.mibevel.provider.model.AvailableLayoutGrid
import br.com.mibevel.provider.model.FacetItem
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.SearchCriteria
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.widget.MibevelPlaceHolder
import br.com.mibevel.utils.ui.widget.MibevelTextView
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.InfiniteScrollHelper
import ui.gone
import ui.invisible
import ui.put
import ui.reveal
import ui.visible

class SearchResultActivity : MibevelBaseActivity(), SearchResultView, SearchResultFilterAdapter.FilterRemoveListener {

    /**
     * Created on first use, so the presenter only exists once onCreate starts a search or a
     * callback needs it.
     */
    private val presenter : SearchResultListener by lazy {  SearchResultPresenter(this) }
    private val placeHolder : MibevelPlaceHolder by lazy { findViewById<MibevelPlaceHolder>(R.id.place_holder_search) }
    private val listParent : View by lazy { findViewById<View>(R.id.search_main_parent) }
    private val resultList : RecyclerView by lazy { findViewById<RecyclerView>(R.id.search_list_result) }
    private val loadingMoreView : View by lazy { findViewById<View>(R.id.search_loading_more) }

    /**
     * Holding the views in a private anonymous object keeps its members typed and reachable; each
     * lazy lookup runs after setContentView, when it is first read.
     */
    private val fab = object {
        val button : FloatingActionMenu by lazy { findViewById<FloatingActionMenu>(R.id.search_fab_button) }
        val order : FloatingActionButton by lazy { findViewById<FloatingActionButton>(R.id.search_fab_order) }
        val filter : FloatingActionButton by lazy { findViewById<FloatingActionButton>(R.id.search_fab_filter) }
    }

    private val header = object {
        val title : TextView by lazy { findViewById<TextView>(R.id.search_title) }
        val term : MibevelTextView by lazy { findViewById<MibevelTextView>(R.id.search_term) }
        val total : TextView by lazy { findViewById<TextView>(R.id.search_total) }

        val containerGridButtonType by lazy { findViewById<LinearLayout>(R.id.search_header_container_btn_grid_type) }
        val gridButton by lazy { findViewById<ImageView>(R.id.search_header_grid_type) }
        val linearButton by lazy { findViewById<ImageView>(R.id.search_header_linear_type) }
        val listButton by lazy { findViewById<ImageView>(R.id.search_header_list_type) }
    }


    /**
     * Built eagerly with this activity as its remove listener; filter.adapter below is this same
     * instance, so chip removals reach onFilterRemoved.
     */
    private val filterAdapter = SearchResultFilterAdapter(this)

    private val filter = object {
        val box : View by lazy { findViewById<View>(R.id.search_filter_box) }
        val list : RecyclerView by lazy { findViewById<RecyclerView>(R.id.search_filter_list) }
        val adapter: SearchResultFilterAdapter = filterAdapter
        val remove : View by lazy { findViewById<View>(R.id.search_filter_clear_filters) }
    }

    /**
     * Written only by setRefreshing and read by the infinite scroll lambda in onCreate each time
     * that helper checks it.
     */
    private var hasMore = false

    private val cartHelper by lazy { ProductCartPresenter(this) }
    /**
     * Results carrying request code 7894 are offered to this handler first in onActivityResult.
     */
    private val openProductHelper by lazy { CartResultHandler(this, cartHelper, 7894) }
    private val gridListener by lazy { FastGridProductImplement(this, cartHelper, openProductHelper) }

    /**
     * Assigned only in setLayoutGrid, so that call must come before showProducts or showEmptyState
     * touch the adapter.
     */
    private lateinit var gridAdapter : GridProductAdapter
    /**
     * Starts empty, is replaced by the FacetActivity result, and becomes null when that result has
     * no data or cannot be parsed.
     */
    private var facets : List<FacetItem>? = listOf()

    /**
     * Read once when the activity is constructed; it colours whichever layout button is currently
     * highlighted.
     */
    private val primaryColor = StoreTheme.getInstance().mibevelTheme.mibevelColor.formattedColor

    /**
     * The JvmStatic wrappers let Java callers reach the private handlers on a given instance.
     * Source is read back from the ExtraSource extra in loadSearch, where only SEARCH gives true.
     */
    companion object {
        enum class Source {
            SEARCH, OTHER
        }
        @JvmStatic
        fun onOrderFabClick(activity: SearchResultActivity) = activity.onOrderFabClick()
        @JvmStatic
        fun onClearFilters(activity: SearchResultActivity) = activity.onClearFilters()
        @JvmStatic
        fun openCart(activity: SearchResultActivity, item: MenuItem) = activity.openCart(item)

        @JvmStatic
        fun switchToColumnLayout(activity: SearchResultActivity, criteria: SearchCriteria?) = activity.switchToColumnLayout(criteria)

        @JvmStatic
        fun switchToGridLayout(activity: SearchResultActivity, criteria: SearchCriteria?) = activity.switchToGridLayout(criteria)

        @JvmStatic
        fun openSearch(activity: SearchResultActivity, item: MenuItem) = activity.openSearch(item)
    }

    /**
     * A TypeToken subclass keeps the List<FacetItem> type argument that a plain class literal
     * loses, so Gson can build FacetItem elements.
     */
    class FacetListType : TypeToken<List<FacetItem>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_activity_result)
        title = " "
        setDisplayHomeAsUpEnabled(true)

        /**
         * A missing extra becomes an empty string, for which Gson returns null; malformed JSON
         * throws and is mapped to null, so both cases reach the finish below.
         */
        val criteria = try {
            Gson().fromJson(intent.getStringExtra("ExtraCriteria") ?: "", SearchCriteria::class.java)
        }catch (e : Exception){
            null
        }
        if (criteria == null){
            AppLogger.log("SearchResultActivity", "Can not open ResultSearch without SearchCriteria")
            // Returning right after finish keeps the FAB and list setup from running for an
            // activity that is already closing.
            finish()
            return
        }

        val color = mibevelTheme.buttonPrimaryColor.formattedColor

        fab.button.setMenuButtonColorNormal(color)
        fab.button.setMenuButtonColorPressed(color)
        fab.button.setClosedOnTouchOutside(true)
        /**
         * The set holds two independent play groups: a 50 ms shrink of the menu icon to 0.2 scale
         * on both axes, and a 150 ms grow back to 1.0, each pairing its X and Y animators with
         * with().
         */
        val set = AnimatorSet()
        val listener = FabMenuAnimatorListener(fab.button)

        val scaleOutX = ObjectAnimator.ofFloat(fab.button.menuIconView, "scaleX", 1.0f, 0.2f)
        scaleOutX.duration = 50
        val scaleOut = set.play(scaleOutX)

        val scaleOutY = ObjectAnimator.ofFloat(fab.button.menuIconView, "scaleY", 1.0f, 0.2f)
        scaleOutY.duration = 50
        scaleOut.with(scaleOutY)

        val scaleInX = ObjectAnimator.ofFloat(fab.button.menuIconView, "scaleX", 0.2f, 1.0f)
        scaleInX.duration = 150
        val scaleIn = set.play(scaleInX)

        val scaleInY = ObjectAnimator.ofFloat(fab.button.menuIconView, "scaleY", 0.2f, 1.0f)
        scaleInY.duration = 150
        /**
         * The listener is attached only to the Y grow animator, so it receives that animator's
         * events and none from the shrink.
         */
        scaleInY.addListener(listener)
        scaleIn.with(scaleInY)

        fab.button.setIconToggleAnimatorSet(set)
        /**
         * Both buttons are shown inside the menu without animation before their colours and click
         * handlers are set.
         */
        fab.order.showButtonInMenu(false)
        fab.filter.showButtonInMenu(false)
        fab.order.setColorNormal(color)
        fab.order.setColorPressed(color)
        fab.order.setOnClickListener { onOrderFabClick() }

        fab.filter.setColorNormal(color)
        fab.filter.setColorPressed(color)
        fab.filter.setOnClickListener { onFilterFabClick() }
        /**
         * The hasMore lambda is evaluated on every check, so later setRefreshing calls take effect
         * without attaching again; the callback asks the presenter for the next step through
         * showProgress.
         */
        InfiniteScrollHelper.attach(2, resultList, { hasMore }) { presenter.showProgress() }
        filter.list.adapter = filter.adapter
        filter.list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        filter.remove.backgroundTintList = ColorStateList.valueOf(StoreTheme.getInstance().mibevelTheme.buttonPrimaryColor.formattedColor)
        filter.remove.setOnClickListener { onClearFilters() }

        /**
         * Started last, after every view the presenter's callbacks may touch has been wired.
         */
        loadSearch(criteria)
    }

    override fun setRefreshing(refresh: Boolean) {
        hasMore = refresh
    }

    override fun showMessage(title: String) { setTitle(title) }

    override fun showError5() { finish() }

    override fun showMessageWithFlag(term: String, raw : Boolean) {
        // raw true picks the search_result_hint_found text, false the search_result_header_tag
        // text; the term is shown beside it either way.
        header.title.setText(if (raw) R.string.search_result_hint_found else R.string.search_result_header_tag)
        header.term.text = term
    }

    override fun hideKeyboard() {
        placeHolder.visible()
        // invisible rather than gone, so the list keeps its place in the layout while the
        // placeholder is shown.
        listParent.invisible()
    }

    override fun updateProducts(selected: Int, ordinations: MutableList<*>) {
        // The dialog starts on the given selected index; the chosen pair is routed through
        // applySelection.
        val dialog = OptionsSelectionDialog(context, ordinations, selected)
        dialog.setListener { applySelection(it) }
        dialog.show()
    }

    override fun showEmptyState() {
        placeHolder.gone()
        listParent.visible()
        // The update is posted to the main dispatcher, so the adapter is only touched on the UI
        // thread whichever thread calls in. A null list clears at once, where an empty one is
        // diffed in the background and the next page would be appended to the old one.
        CoroutineScope(Dispatchers.Main).launch {
            gridAdapter.submitList(null)
        }
    }

    override fun setLayoutGrid(availableLayoutGrid : AvailableLayoutGrid?) {
        // Re-parsed from the intent on every call; a failure gives null, which the click listeners
        // below pass on to loadSearch, where it does nothing.
        val criteria = try { Gson().fromJson(intent.getStringExtra("ExtraCriteria") ?: "", SearchCriteria::class.java) } catch (e : Exception) {  null }
        // Only the buttons whose allow flag is true are made visible, so a layout the store does
        // not offer cannot be chosen.
        if (availableLayoutGrid?.allowchangeLayout==true) {
            header.containerGridButtonType.reveal()
            if (availableLayoutGrid.allowList==true) {header.listButton.visible()}
            if (availableLayoutGrid.allowGrid==true) {header.gridButton.visible()}
            if (availableLayoutGrid.allowColumn==true) {header.linearButton.visible()}
        } else {
            header.containerGridButtonType.gone()
            // unset one of the total label's constraints once the button container is hidden
            val totalParams = header.total.layoutParams as ConstraintLayout.LayoutParams
            totalParams.endToStart = ConstraintLayout.LayoutParams.UNSET
            header.total.layoutParams = totalParams
        }
        // layoutReady is false until the user first picks a layout; until then the server's type
        // decides, afterwards the chosen mode decides and the server type is ignored. Each branch
        // builds a new adapter, so products of the old adapter are dropped and the next page
        // starts an empty list.
        if (layoutReady) {
            when {
                gridMode -> {
                                gridAdapter = GridProductAdapter(gridListener, DisplayEnum.Grid, GridProductAdapter.GridOrientation.VERTICAL)
                                resultList.layoutManager = GridLayoutManager(this@SearchResultActivity, 2)
                                resultList.adapter = gridAdapter
                }
                columnMode -> {
                                gridAdapter = GridProductAdapter(gridListener, DisplayEnum.Column, GridProductAdapter.GridOrientation.VERTICAL)
                                resultList.layoutManager = LinearLayoutManager(this@SearchResultActivity)
                                resultList.adapter = gridAdapter
                }
                listMode -> {
                                gridAdapter = GridProductAdapter(gridListener, DisplayEnum.List, GridProductAdapter.GridOrientation.VERTICAL)
                                resultList.layoutManager = LinearLayoutManager(this@SearchResultActivity)
                                resultList.adapter = gridAdapter
                }
            }
        } else {
            // Only the Grid type gets two spans; every other type, including a null type read as
            // 0, gets one column.
            val spanSize = if (DisplayEnum.fromInt(availableLayoutGrid?.type?.toInt() ?: 0) == DisplayEnum.Grid){
                2
            } else { 1 }
            resultList.layoutManager = GridLayoutManager(this@SearchResultActivity, spanSize)
            gridAdapter = GridProductAdapter(gridListener, DisplayEnum.fromInt(availableLayoutGrid?.type?.toInt() ?: 0), GridProductAdapter.GridOrientation.VERTICAL)
            resultList.adapter = gridAdapter
            // A null or unknown type falls to the else branch and highlights the grid button.
            when (availableLayoutGrid?.type?.toInt()){
                DisplayEnum.Grid.value -> highlightGridButton()
                DisplayEnum.List.value -> highlightListButton()
                DisplayEnum.Column.value -> highlightColumnButton()
                else -> highlightGridButton()
            }

        }
        // The listeners are set anew on each call, replacing earlier ones and capturing this
        // call's criteria.
        header.gridButton.setOnClickListener { switchToGridLayout(criteria) }
        header.linearButton.setOnClickListener { switchToColumnLayout(criteria) }
        header.listButton.setOnClickListener { switchToListLayout(criteria) }
    }



    override fun showProducts(products : List<Product>) {
        // Runs on the main thread. A non-empty current list is copied and the page appended, e.g.
        // 20 shown plus a page of 20 submits 40; the copy matters because submitList ignores a
        // list instance it already holds.
        CoroutineScope(Dispatchers.Main).launch {
            val merged =  if(gridAdapter.currentList.isNotEmpty()) { gridAdapter.currentList.toMutableList().apply { addAll(products) } }
                            else { products }
            gridAdapter.submitList(merged)
        }
    }

    /**
     * After any switch exactly one mode flag is true; all three stay false until the first switch.
     */
    private var layoutReady = false
    private var gridMode = false
    private var columnMode = false
    private var listMode = false

    override fun setSwipeEnabled(value: Boolean) {
        if (value) loadingMoreView.visible() else loadingMoreView.gone()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (openProductHelper.handleActivityResult(requestCode, resultCode)) {
            return
        } else if (requestCode == 7001) {
            if (resultCode == Activity.RESULT_OK) {
                val result = if (data != null) {
                    try {
                        Gson().fromJson<List<FacetItem>>(data.getStringExtra("ExtraFacets") ?: "", FacetListType().type)
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
                // A missing or unparsable result stores null and sends null to the presenter, the
                // same value onClearFilters sends.
                facets = result
                presenter.updateFacets(facets)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // This sort-labelled item calls openSearch, which opens the search module rather than
        // sorting.
        menu?.add(R.string.search_result_header_sort)?.apply {
            icon = tintNavigationIcon(R.drawable.mibevel_ic_sort)
            setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener { openSearch(it); return@setOnMenuItemClickListener true }
        }
        menu?.add(R.string.mibevel_global_card)?.apply {
            setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setIcon(R.drawable.mibevel_ic_cart)
            tintNavigationIcon(this)
            // The click listener is set on the item exposed by the badge wrapper; returning true
            // marks the click as handled.
            CartBadgeMenu(this@SearchResultActivity, this, CartManager.instance, CartProductManager.CartProductManagerFactory.create()).menuItem.setOnMenuItemClickListener {
                openCart(it)
                return@setOnMenuItemClickListener true
            }
        }
        // Returning true makes the menu with both items displayed.
        return true
    }

    override fun showSortOptions() {
        filter.box.gone()
        // Clearing the adapter's items as well as hiding the box leaves no old chips when the box
        // is shown again.
        filter.adapter.setItems(listOf())
    }

    override fun showSearchCriteria(criteria : SearchCriteria, selected : List<FacetItem>) {
        val intent = Intent(context, FacetActivity::class.java)
        // The current selection goes along so FacetActivity starts from it; the answer comes back
        // in onActivityResult under 7001.
        intent.put("ExtraSearchCriteria", criteria)
        intent.put("ExtraFacets", selected)
        startActivityForResult(intent, 7001)
    }

    /**
     * Only the presenter is told; the local facets list keeps its value until a new FacetActivity
     * result replaces it.
     */
    private fun onClearFilters() { presenter.updateFacets(null) }

    override fun showFacetItems(filters: List<FacetItem>) {
        filter.box.visible()
        header.total.visibility = View.VISIBLE
        filter.adapter.setItems(filters)
    }

    override fun setResultCount(count: Int) {
        // count is passed twice: once to pick the plural form and once as the format argument, so
        // 1 gives the singular text with 1 in it.
        header.total.text = resources.getQuantityString(R.plurals.search_found_items, count, count)
    }

    override fun onPause() {
        // Analytics is told before super.onPause, while onResume reports after super.onResume and
        // also tracks the screen name.
        AnalyticsHub.onActivityPaused(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHub.onActivityResumed(this)
        AnalyticsHub.trackScreen(this, getString(R.string.screen_name_result_search))
    }

    override fun setFilterVisible(visible: Boolean) {
        if (!visible) {
            fab.filter.gone()
        } else {
            // Showing is done through showButtonInMenu without animation, the same call onCreate
            // uses.
            fab.filter.showButtonInMenu(false)
        }
    }

    private fun loadSearch(criteria: SearchCriteria?) {
        criteria?.let {
            // A missing title or term extra is passed as null; a missing or non-Source ExtraSource
            // makes the as? cast null, so the flag is false.
            presenter.onSearchRequested(it, intent.getStringExtra("ExtraTitle"), intent.getStringExtra("ExtraTerm"), (intent.getSerializableExtra("ExtraSource") as? Source) == Source.SEARCH)
        }
    }

    override fun onFilterRemoved(facetItem : FacetItem) {
        // Every facet sharing the removed item's name is dropped, so duplicates by name all go at
        // once.
        facets = facets?.filter { it.name != facetItem.name }
        filter.adapter.setItems(facets!!)
        presenter.updateFacets(facets)
    }

    // region User Interaction

    private fun openSearch(item: MenuItem) {
        // The menu item is not used; the redirect always goes to the search module.
        redirect(context, ModuleName.SEARCH, null)
    }

    private fun onOrderFabClick() {
        // The presenter is told first, then the menu closes with animation.
        presenter.hideProgress()
        fab.button.close(true)
    }

    private fun onFilterFabClick() {
        // clearResults runs before the menu closes, as in onOrderFabClick.
        presenter.clearResults()
        fab.button.close(true)
    }

    internal fun applySelection(selection : Pair<String,String>) {
        // Only the second element of the pair is sent to analytics as campaign source; the whole
        // pair goes to the presenter.
        AnalyticsHub.setCampaignSource(selection.second)
        presenter.onFilterSelected(selection)
    }

    private fun switchToColumnLayout(criteria : SearchCriteria?){
        // Picking the active mode again does nothing. Column and list both use a linear manager
        // here; what makes them differ is the adapter built in setLayoutGrid once layoutReady is
        // set.
        if (!columnMode) {
            //update layout
            resultList.layoutManager = LinearLayoutManager(this@SearchResultActivity)
            highlightColumnButton()
            //update state
            layoutReady = true
            columnMode = true
            gridMode=false
            listMode=false
            // Re-running the search with the intent's criteria makes the presenter call back, and
            // setLayoutGrid now follows the chosen mode.
            loadSearch(criteria)
        }
    }

    private fun switchToGridLayout(criteria : SearchCriteria?){
        // The two-span manager is set at once; the adapter matching it is built when setLayoutGrid
        // runs with gridMode set.
        if (!gridMode) {
            //update layout
            resultList.layoutManager = GridLayoutManager(this@SearchResultActivity, 2)
            highlightGridButton()
            //update state
            gridMode = true
            columnMode=false
            listMode=false
            layoutReady = true
            loadSearch(criteria)
        }
    }

    private fun switchToListLayout(criteria : SearchCriteria?){
        if (!listMode) {
            //update layout
            resultList.layoutManager = LinearLayoutManager(this@SearchResultActivity)
            highlightListButton()
            //update state
            layoutReady = true
            columnMode = false
            gridMode=false
            listMode=true
            // As in the other switches, the flags must be set before loadSearch so the callbacks
            // it triggers see the new mode.
            loadSearch(criteria)
        }
    }

    private fun openCart(item: MenuItem) {
        // The menu item is unused; the cart module is opened with no extra data.
        redirect(context, ModuleName.CART, null)
    }

    /**
     * Each highlight helper colours one button with the store's primary colour and the other two
     * with the disabled colour, so only one looks selected.
     */
    private fun highlightGridButton() {
        header.gridButton.setColorFilter(primaryColor)
        header.linearButton.setColorFilter(ContextCompat.getColor(this, R.color.mibevel_disable_section))
        header.listButton.setColorFilter(ContextCompat.getColor(this, R.color.mibevel_disable_section))
    }

    private fun highlightColumnButton() {
        header.linearButton.setColorFilter(primaryColor)
        header.gridButton.setColorFilter(ContextCompat.getColor(this, R.color.mibevel_disable_section))
        header.listButton.setColorFilter(ContextCompat.getColor(this, R.color.mibevel_disable_section))
    }

    private fun highlightListButton() {
        header.listButton.setColorFilter(primaryColor)
        header.linearButton.setColorFilter(ContextCompat.getColor(this, R.color.mibevel_disable_section))
        header.gridButton.setColorFilter(ContextCompat.getColor(this, R.color.mibevel_disable_section))
    }
    // endregion
}
