/*
 * Keeps the paging state and a cached access token, and requests pages of orders through
 * ClientService. Results come back through a LoadCallback that updates the view and advances page.
 * page and endReached are single values shared by every tab.
 */
package br.com.mibevel.orders.presentation.list

import android.content.Context
import br.com.mibevel.provider.model.DTOGetOrders
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.utils.base.ClientUtils
import mibevel.client.api.ClientService
import app.util.WeakLazy

class OrderListPresenter(internal val view: OrderListView) {
	internal var endReached = false
	private val contextLazy = WeakLazy { MibevelApplication.getInstance() as Context }
	private val context by contextLazy
	internal var page = 1
	private var token = ""

	private fun loadPage(toLoad: Int, tab: Int) {
		// The application context is resolved here, though the client takes none.
		context
		ClientService.getInstance().getOrders(DTOGetOrders(token, toLoad), LoadCallback(toLoad, this, tab))
	}

	fun refresh(tab: Int) {
		if (token.isEmpty()) {
			val newToken = ClientUtils.get()?.token
			// Without a token no request is made, and the tab shows its error state instead.
			if (newToken.isNullOrEmpty()){
				view.showOrderStatus(tab)
				return
			}
			token = newToken!!
		}
		// Paging is reset, and the tab is marked not loaded and cleared, before page 1 is
		// requested.
		endReached = false
		view.setOrderSelected(tab, false)
		view.showLoadingDialog(null)
		view.removeOrderAt(tab)
		page = 1
		loadPage(1, tab)
	}

	fun loadTabs() {
		val mutableListOf = mutableListOf<String>("")
		view.showFilters(mutableListOf)
	}

	fun retry(tab: Int) {
		view.setOrderSelected(tab, false)
		// Requests the stored page again without clearing the tab's orders.
		loadPage(page, tab)
	}

	fun loadMore(mfPosition: Int) {
		// A full refresh starts only before any page has loaded.
		if (!endReached && page == 1) {
			refresh(mfPosition)
		}
	}
}
