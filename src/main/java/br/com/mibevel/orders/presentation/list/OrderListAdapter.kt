/*
 * Shows a customer's orders as list rows, one row per Order in the list handed to setOrders.
 * onBindViewHolder fills each row with id, status, date, total, up to two product previews, an
 * invoice button and package tracking, and sends row actions to the OrderActionListener. Taps on
 * the row, invoice button and tracking layout go to that listener, while the copy button puts the
 * order id on the clipboard. The companion object exposes the same actions as static methods that
 * take the adapter as an argument.
 */
package br.com.mibevel.orders.presentation.list

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.orders.R
import br.com.mibevel.product.widget.MibevelCartProductView
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Order
import br.com.mibevel.provider.model.Package
import br.com.mibevel.provider.model.ProductWithExtendedWarranty
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import br.com.mibevel.utils.ui.formatter.DateFormatter
import ui.ViewVisibility

/**
 * The listener argument is an OrderListActivity, stored as OrderActionListener, so that activity
 * must implement the interface.
 */
class OrderListAdapter(private val context: Context, listener: OrderListActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	private val listener: OrderActionListener = listener
	private var orders: List<Order> = ArrayList()
	/**
	 * Read from StoreConfig once, when the first view holder is created, and then reused for every
	 * holder.
	 */
	private val hideProductImage: Boolean by lazy {
		return@lazy StoreConfig.getBoolean(ConfigurationEnum.hideProductImage)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_item_order, parent, false)

		return OrderViewHolder(view)
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		holder as OrderViewHolder
		// Some branches below only show views and never hide them again, so keeping holders out of
		// recycling stops a reused row from showing another order's state.
		holder.setIsRecyclable(false)

		val order = orders[position]

		holder.itemView.setOnClickListener { listener.onOrderDetails(order) }
		holder.copyButton.setOnClickListener { copyOrderId(order) }

		// Order id
		holder.orderIdView.text = context.resources.getString(R.string.orderitem_title, order.orderId)

		// Status
		val status = order.status
		val statusDescription = order.statusDescription
		// With a null description, the status text and colour are left as the layout sets them.
		if (statusDescription != null) {
			holder.statusView.text = statusDescription
			// Red whenever status is null or equals "canceled" in any case, for example
			// "Canceled"; otherwise colorSecondary.
			holder.statusView.setTextColor(ContextCompat.getColor(context,
					if (status != null && !status.equals("canceled", ignoreCase = true)) R.color.colorSecondary else R.color.red))
		}

		// Date
		val date = context.resources.getString(R.string.orderitem_purchased_date,
				DateFormatter.formatIsoDateString(context, order.createDate, DateFormatter.Type.DATE_ONLY))
		holder.dateView.text = date

		// Total
		holder.totalView.text = CurrencyFormatter.formatCurrency(order.total)

		// Products
		val products = order.products
		if (products != null) {
			if (products.isNotEmpty()) {
				// Only the first two products get previews; the rest are summed into a units
				// label. Example: four products whose third and fourth items have first-seller
				// quantities 2 and 1 give "3" in the plural string.
				if (products.size > 2) {
					// Units of the products beyond the two that are shown
					var quantity = 0
					for (i in 2 until products.size) {
						val item = products[i] as ProductWithExtendedWarranty
						// The unit count comes from the first seller of the first SKU; an item
						// with no SKU or seller counts as 1. Every product is cast to
						// ProductWithExtendedWarranty.
						quantity += if (item.skus.isNotEmpty() && item.skus[0].sellers.isNotEmpty()) item.skus[0].sellers[0].Quantity else 1
					}
					holder.quantityView.isVisible = true
					holder.quantityView.text = context.resources.getQuantityString(R.plurals.orderitem_products_quantity, quantity, quantity)
				}

				if (products.size > 1) {
					ViewVisibility.show(holder.secondProductView)
					holder.secondProductView.setCompact(StoreConfig.getBoolean(ConfigurationEnum.hideProductPriceInOrders))
					MibevelCartProductView.bindExtendedWarranty(holder.secondProductView, products[1] as ProductWithExtendedWarranty)
				}

				// The compact mode follows the hideProductPriceInOrders setting, the same as the
				// second preview.
				holder.firstProductView.setCompact(StoreConfig.getBoolean(ConfigurationEnum.hideProductPriceInOrders))
				MibevelCartProductView.bindExtendedWarranty(holder.firstProductView, products[0] as ProductWithExtendedWarranty)
			} else {
				// An empty product list hides the first preview. A null list leaves both previews
				// as inflated.
				holder.firstProductView.isVisible = false
			}
		}


		// Invoice
		holder.printInvoiceButton.setOnClickListener { listener.onPrintInvoice(order) }
		val paymentData = order.paymentData
		// The invoice button is shown only for a non-null status that is not canceled, with
		// exactly one payment entry that has a non-empty url.
		if (status != null && !status.equals("canceled", ignoreCase = true) &&
				paymentData != null &&
				paymentData.size == 1 &&
				!TextUtils.isEmpty(paymentData[0].url)
		) {
			holder.printInvoiceButton.isVisible = true
		} else {
			holder.printInvoiceButton.isVisible = false
		}

		// Package
		val packages = order.packages
		// A null list hides the tracking layout. An empty list, or a first package without a
		// tracking code or courier, leaves it as inflated with no text or click handler.
		if (packages == null) {
			holder.packageLayout.isVisible = false
		}

		if (packages != null && packages.isNotEmpty() && !TextUtils.isEmpty((packages[0] as Package).trankingCode) && !TextUtils
						.isEmpty((packages[0] as Package).courier)
		) {
			holder.trackingCodeView.text = (packages[0] as Package).trankingCode
			holder.packageLayout.setOnClickListener {
				listener.onOrderSelected(
						order)
			}

		}
	}

	override fun getItemCount() = orders.size

	/**
	 * Replaces the whole list and redraws every row.
	 */
	fun setOrders(orders: List<Order>) {
		this.orders = orders
		notifyDataSetChanged()
	}

	/**
	 * Looks up each row's child views once, when the row is inflated.
	 */
	inner class OrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		val orderIdView: TextView = view.findViewById(R.id.orderitem_number)
		val copyButton: View = view.findViewById(R.id.order_copy)
		val firstProductView: MibevelCartProductView = view.findViewById(R.id.orderitem_product_image_1)
		val secondProductView: MibevelCartProductView = view.findViewById(R.id.orderitem_product_image_2)
		val quantityView: TextView = view.findViewById(R.id.orderitem_quantity)
		val statusView: TextView = view.findViewById(R.id.orderitem_status)
		val dateView: TextView = view.findViewById(R.id.orderitem_date)
		val totalView: TextView = view.findViewById(R.id.orderitem_total)
		val printInvoiceButton: View = view.findViewById(R.id.print_invoice)
		private val bankDepositView: View = view.findViewById(R.id.orderitem_payment_by_bank_deposit)
		val packageLayout: LinearLayout = view.findViewById(R.id.orderitem_tracking_action_layout)
		val trackingCodeView: TextView = view.findViewById(R.id.orderitem_tracking_action_code)

		init {
			view.findViewById<TextView>(R.id.orderitem_bank_deposit_agency_account)
			view.findViewById<TextView>(R.id.orderitem_bank_deposit_value)

			// The image setting is applied here, not during binding, so it holds for all the rows.
			firstProductView.setHideEmptyImage(hideProductImage)
			secondProductView.setHideEmptyImage(hideProductImage)
		}
	}

	/**
	 * Copies the order id as plain text and confirms it with a short toast.
	 */
	private fun copyOrderId(order: Order) {
		val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
		val clip = ClipData.newPlainText("ClipBoard", order.orderId)
		clipboard.setPrimaryClip(clip)
		Toast.makeText(context, context.getString(R.string.order_list_copy_order), Toast.LENGTH_SHORT).show()
	}

	/**
	 * Receives a row tap (details), the invoice button tap and the tracking layout tap.
	 */
	interface OrderActionListener {
		fun onPrintInvoice(order: Order)
		fun onOrderDetails(order: Order)
		fun onOrderSelected(order: Order)
	}

	/**
	 * Static wrappers that pass straight to the adapter's listener or to its copy action, so Java
	 * callers can reach them without an instance method.
	 */
	companion object {
		@JvmStatic
		fun onOrderDetails(adapter: OrderListAdapter, order: Order) = adapter.listener.onOrderDetails(order)

		@JvmStatic
		fun onPrintInvoice(adapter: OrderListAdapter, order: Order) = adapter.listener.onPrintInvoice(order)

		@JvmStatic
		fun copyOrderId(adapter: OrderListAdapter, order: Order) = adapter.copyOrderId(order)
	}
}
