/*
 * Shows orders in a ViewPager with one page and one tab per filter. It serves as both the view the
 * presenter drives and the listener for order actions. onCreate makes the tab strip and the pager
 * follow each other, then calls presenter.loadTabs; its showFilters callback adds the tabs, one
 * order list and one loaded flag per tab, and starts the first load. Presenter callbacks address a
 * tab by index, and the pager adapter builds each page from tabOrders and reports back through
 * isTabLoaded and reloadTab.
 */
package br.com.mibevel.orders.presentation.list

import analytics.AnalyticsHub
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.order.pdf.OrderPdfOpener
import app.redirect.redirect
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Order
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.widget.MibevelPlaceHolder
import br.com.mibevel.utils.ui.widget.MibevelTabLayout
import com.google.android.material.tabs.TabLayout
import ui.ViewVisibility
import br.com.mibevel.base.ClickActionDispatcher

class OrderListActivity : MibevelBaseActivity(), OrderListView, OrderListAdapter.OrderActionListener {

	/**
	 * Internal so that the pager adapter can refresh a tab on pull-to-refresh.
	 */
	internal var presenter = OrderListPresenter(this)
	private val downloader by lazy { OrderPdfOpener(this, this, this) }
	private val orderListPager by lazy { findViewById<ViewPager>(R.id.order_list_pager) }
	private val orderListTabs by lazy { findViewById<MibevelTabLayout>(R.id.order_list_tabs) }
	private val adapter = OrderListPagerAdapter(this)
	/**
	 * One list per tab, indexed like the tabs; the pager adapter takes its page count from this
	 * size and hands each page's list adapter the tab's list.
	 */
	internal val tabOrders = ArrayList<MutableList<Order>>()
	/**
	 * Per-tab flag read by each page's paged scroll helper: true after showFilters and after a
	 * non-empty page arrives, false while a refresh or retry is pending.
	 */
	private val tabLoaded = ArrayList<Boolean>()

	override fun onPrintInvoice(order: Order) {
		downloader.showPdf(order)
	}

	override fun showOrderAt(index: Int) {
		// A page not yet attached has no views to change, so the call is posted through the
		// toolbar to run again later; with no toolbar it is dropped.
		if (orderListPager.getChildAt(index) == null) {
			toolbar?.post(ShowContentRunnable(this, index))
			return
		}

		val mibevelPlaceHolder = findPlaceHolder(index)

		val swipeRefreshLayout = findSwipeLayout(index)
		// Pull-to-refresh stays on so that an empty tab can be reloaded.
		swipeRefreshLayout?.let { it.isEnabled = true }

		findRecyclerView(index)?.let { ViewVisibility.hide(it) }

		mibevelPlaceHolder?.let { ViewVisibility.show(mibevelPlaceHolder) }

		mibevelPlaceHolder?.setImage(ContextCompat.getDrawable(this, R.drawable.ic_exclamation_mark))
		mibevelPlaceHolder?.setTitleResource(R.string.orders_empty)
		mibevelPlaceHolder?.setButtonText(null)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Only these two request codes refresh the current tab; any other result goes to the base
		// class.
		if (requestCode != 845 && requestCode != 872) {
			super.onActivityResult(requestCode, resultCode, data)
			return
		}

		presenter.refresh(orderListPager.currentItem)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.order_list_activity)

		setDisplayHomeAsUpEnabled(true)
		// A missing or empty configured title falls back to the default orders title.
		val customTitle = StoreConfig.getString(ConfigurationEnum.overrideMyOrdersTitle) ?: ""
		if (customTitle.isEmpty()) {
			setTitle(R.string.orders_title)
		} else {
			title = customTitle
		}

		orderListPager.adapter = adapter
		// Selecting a tab moves the pager, and the pager's page change selects that tab again; for
		// an already-selected tab this reaches only the empty onTabReselected, so the two
		// listeners stop there.
		orderListTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
			override fun onTabReselected(tab: TabLayout.Tab?) {

			}

			override fun onTabSelected(tab: TabLayout.Tab?) {
				orderListPager.currentItem = orderListTabs.selectedTabPosition
			}

			override fun onTabUnselected(tab: TabLayout.Tab?) {

			}

		})
		orderListPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageScrollStateChanged(state: Int) {

			}

			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

			}

			override fun onPageSelected(position: Int) {
				val tabAt = orderListTabs.getTabAt(position)
				tabAt?.select()
				// presenter.loadMore starts a load only while nothing has been loaded yet.
				presenter.loadMore(position)
			}

		})
		presenter.loadTabs()
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		// For this request code the PDF opener's requestPdf runs whatever grantResults holds;
		// other codes go to the base class.
		if (requestCode == 7254) {
			downloader.requestPdf()
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		}
	}

	override fun showOrderStatus(index: Int) {
		// This defers the call in the same way as showOrderAt, but through ShowErrorRunnable.
		if (orderListPager.getChildAt(index) == null) {
			toolbar?.post(ShowErrorRunnable(this, index))
			return
		}

		val mibevelPlaceHolder = findPlaceHolder(index)

		val swipeRefreshLayout = findSwipeLayout(index)
		// Pull-to-refresh is off in the error state, which leaves the retry button as the way to
		// reload.
		swipeRefreshLayout?.let { it.isEnabled = false }

		findRecyclerView(index)?.let { ViewVisibility.hide(it) }

		mibevelPlaceHolder?.let { ViewVisibility.show(mibevelPlaceHolder) }

		mibevelPlaceHolder?.setImage(ContextCompat.getDrawable(this, R.drawable.ic_unmatched_documents))
		mibevelPlaceHolder?.setTitleResource(R.string.orders_error)
		mibevelPlaceHolder?.setButtonTextResource(R.string.retry)
		mibevelPlaceHolder?.setButtonClickListener(ClickActionDispatcher(this, 26))
	}

	override fun showFilters(filters: MutableList<String>) {
		// Each tab gets its list and its flag in the same step, which keeps tabOrders, tabLoaded
		// and the tabs aligned by index.
		for (filterName in filters) {
			val newTab = orderListTabs.newTab()
			newTab.setText(filterName)
			orderListTabs.addTab(newTab)
			tabOrders.add(ArrayList())
			tabLoaded.add(true)
		}
		// With one filter or none, the tab strip is hidden.
		if (filters.size <= 1) {
			ViewVisibility.hide(orderListTabs)
		} else {
			orderListTabs.adjustTabMode()
		}
		// The pager adapter counts pages from tabOrders, so it is notified only after the lists
		// are added; after that the current tab's first load is requested.
		adapter.notifyDataSetChanged()
		presenter.loadMore(orderListPager.currentItem)
	}

	/**
	 * These lookups take the pager's child at index as the page for that tab, and they return null
	 * while that page is not attached.
	 */
	private fun findRecyclerView(index: Int): RecyclerView? {
		return orderListPager.getChildAt(index)?.findViewById(R.id.order_list_list)
	}

	private fun findLoadingView(index: Int): View? {
		return orderListPager.getChildAt(index)?.findViewById(R.id.order_list_progress_view)
	}

	private fun findPlaceHolder(index: Int): MibevelPlaceHolder? {
		return orderListPager.getChildAt(index)?.findViewById(R.id.order_placeholder)
	}

	private fun findSwipeLayout(index: Int): View? {
		return orderListPager.getChildAt(index)?.findViewById(R.id.order_list_swipe)
	}

	internal fun isTabLoaded(index: Int): Boolean {
		return tabLoaded[index]
	}

	/**
	 * Called by the page's paged scroll helper; it shows the spinner and asks the presenter to
	 * request its stored page again.
	 */
	internal fun reloadTab(index: Int) {
		findLoadingView(index)?.let { ViewVisibility.show(it) }
		presenter.retry(index)
	}

	override fun setOrderSelected(tabIndex: Int, loaded: Boolean) {
		tabLoaded[tabIndex] = loaded
	}

	override fun onOrderDetails(order: Order) {
		redirect(this, ModuleName.ORDER, order)
	}

	override fun onOrderSelected(order: Order) {
		val packages = order.packages
		// Only the first package's tracking URL is opened; with no packages or an empty URL
		// nothing happens.
		if (!packages.isNullOrEmpty()) {
			val trackingUrl = packages[0].trackingUrl
			if (!trackingUrl.isNullOrEmpty()) {
				redirect(this, ModuleName.INTERNAL_BROWSER, Uri.parse(trackingUrl))
			}
		}
	}

	override fun removeOrderAt(index: Int) {
		// Empties the tab's list and makes its list adapter redraw every row.
		with(tabOrders[index]) {
			clear()
		}
		findRecyclerView(index)?.adapter?.notifyDataSetChanged()
	}

	override fun showOrderCount(index: Int) {
		findLoadingView(index)?.let { ViewVisibility.hide(it) }
	}

	override fun onPause() {
		AnalyticsHub.onActivityPaused(this)
		super.onPause()
	}

	override fun onResume() {
		super.onResume()
		AnalyticsHub.onActivityResumed(this)
		AnalyticsHub.trackScreen(this, getString(R.string.screen_name_orders))
	}

	override fun showOrders(tabIndex: Int, orders: List<Order>) {
		with(tabOrders[tabIndex]) {
			this@with.addAll(orders)
			findRecyclerView(tabIndex)?.let {
				val adapter = it.adapter as? OrderListAdapter
				// Example: with 10 orders held and 5 added, the size becomes 15, so rows 10 to 14
				// are announced as inserted.
				adapter?.notifyItemRangeInserted(size - orders.size, orders.size)
			}
		}

		findLoadingView(tabIndex)?.let { ViewVisibility.hide(it) }
		findPlaceHolder(tabIndex)?.let { ViewVisibility.hide(it) }
		findRecyclerView(tabIndex)?.let { ViewVisibility.show(it) }

		findSwipeLayout(tabIndex)?.let { it.isEnabled = true }
	}
}
