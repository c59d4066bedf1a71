/*
 * Builds one page view per tab for the activity's ViewPager and takes the page count from the
 * activity's tabOrders. Each page holds a linear list of that tab's orders. It also gets a paged
 * scroll helper that reads isTabLoaded and calls reloadTab for its position, plus pull-to-refresh
 * that calls the presenter's refresh.
 */
package br.com.mibevel.orders.presentation.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter
import ui.InfiniteScrollHelper

class OrderListPagerAdapter(private val activity: OrderListActivity) : PagerAdapter() {

	override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
		container.removeView(obj as View)
	}

	override fun getCount(): Int {
		return activity.tabOrders.size
	}

	override fun instantiateItem(container: ViewGroup, position: Int): Any {
		val root = LayoutInflater.from(activity).inflate(R.layout.order_list_fragment, container, false)
		val recyclerView = root.findViewById<RecyclerView>(R.id.order_list_list)
		val swipeRefresh = root.findViewById<SwipeRefreshLayout>(R.id.order_list_swipe)
		InfiniteScrollHelper.attach(recyclerView, swipeRefresh)
		InfiniteScrollHelper.attachPaged(3,
				recyclerView,
				{ activity.isTabLoaded(position) },
				{ activity.reloadTab(position) }
		)
		recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
		recyclerView.adapter = OrderListAdapter(recyclerView.context, activity).apply { this.setOrders(activity.tabOrders[position]) }
		swipeRefresh.setOnRefreshListener {
			// The swipe spinner stops at once, and the presenter's refresh for this tab takes
			// over.
			swipeRefresh.isRefreshing = false
			activity.presenter.refresh(position)
		}
		container.addView(root)
		return root
	}

	/**
	 * instantiateItem returns the page's root view as its key, so a view matches only itself.
	 */
	override fun isViewFromObject(view: View, obj: Any): Boolean {
		return view == obj
	}
}
