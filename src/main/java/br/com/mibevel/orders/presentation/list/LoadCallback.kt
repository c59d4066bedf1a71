/*
 * Delivers the outcome of one requested page of orders to the presenter's view for one tab. On
 * success it also updates the presenter's paging state.
 */
package br.com.mibevel.orders.presentation.list

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Order
import mibevel.client.api.OrderListCallback

class LoadCallback(private val page: Int, private val presenter: OrderListPresenter, private val tab: Int) : OrderListCallback {
	override fun onOrdersLoaded(result: List<Order>) {
		with(presenter.view) {
			if (page == 1) {
				dismissLoadingDialog()
			} else {
				showOrderCount(tab)
			}

			// Example: page 2 with 10 orders sets the next page to 3, while an empty page 2 only
			// hides the loading view.
			if (result.isNotEmpty()) {
				setOrderSelected(tab, true)
				presenter.page = page + 1
				showOrders(tab, result)
			} else if (page <= 1) {
				showOrderAt(tab)
				presenter.endReached = true
			}
		}
	}

	override fun returnError(error: MibevelError) {
		presenter.view.dismissLoadingDialog()
		presenter.view.showError(error)
	}
}
