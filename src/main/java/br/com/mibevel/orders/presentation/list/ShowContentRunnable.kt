/*
 * When run after being posted, calls the activity's showOrderAt for one tab.
 */
package br.com.mibevel.orders.presentation.list

class ShowContentRunnable (private val activity: OrderListActivity, private val position: Int): Runnable {

	override fun run() {
		activity.showOrderAt(position)
	}

}
