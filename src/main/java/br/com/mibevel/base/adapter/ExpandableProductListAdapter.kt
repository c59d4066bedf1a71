/*
 * Shows a product list capped at visibleCount rows, which expand grows five at a time and collapse
 * resets to five. setProducts supplies the list and picks grid or list mode. onBindViewHolder
 * fills rows only in list mode. Each list bind posts a price and quantity lookup through
 * productListener to a background HandlerThread. The result is posted back to the main looper as a
 * QuantityPriceUpdater. The constructor starts that thread and subscribes a CartChangeConsumer to
 * the cart's change subject.
 */
package br.com.mibevel.base.adapter

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.base.utils.FastGridProductImplement
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Product
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.formatter.formatCurrency
import br.com.mibevel.utils.ui.widget.MutableQuantityButton
import app.callbacks.ProductActions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import product.seller.ProductSkuHelper
import ui.hide
import ui.show
import kotlin.math.min

/**
 * Adapter used for expandable list of product
 */
class ExpandableProductListAdapter (gridProductListener: FastGridProductImplement) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/** Callback to comunicate with activity (to do some action related to the product) */
	private val productListener: ProductActions = gridProductListener

	/** List of products to be shown */
	private var products = listOf<Product>()

	/** Number of products currently visible  */
	var visibleCount = 5
		/**
		 * Only the companion's expand and collapse change this value.
		 */
		private set

	/** Grid mode  */
	private var gridMode = true

	/** View type  */
	private val gridViewType = 1

	/**
	 * Assigned directly or through setQuantityListener.
	 */
	var quantityListener: QuantityChangeListener? = null

	/** Thread responsible to update the prices  */
	private val workerThread = HandlerThread(ExpandableProductListAdapter::class.java.simpleName)

	init {
		// The thread is started here so its looper exists before the first bind posts work to it.
		workerThread.start()
		CartManager.instance.changeSubject.subscribe(CartChangeConsumer(this))
	}

	override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
		// onCreateViewHolder only ever creates ExpandableProductListViewHolder, so this cast holds
		// for every row.
		viewHolder as ExpandableProductListViewHolder
		// In grid mode nothing is bound, and rows keep whatever their inflated layout shows.
		if (!gridMode) {
			val product = products[position]
			val context = viewHolder.itemView.context

			// Get default sku and seller
			val sku = ProductSkuHelper.selectDefaultSku(product)
			val seller = ProductSkuHelper.findPricedSeller(sku)

			// Set title
			viewHolder.title?.text = product.name

			// Show the prices
			if (seller.Price > 0) {
				// A price above zero makes the row buyable. Zero or less shows the out-of-stock
				// text and disables the quantity button.
				viewHolder.unitPrice?.show()
				viewHolder.unitPrice?.text = context.getString(R.string.price_unity,
						sku.measurementPrice.formatCurrency(), sku.measurementUnit)
				viewHolder.price?.text = seller.Price.formatCurrency()
				viewHolder.changeQuantityButton?.setButtonEnabled(true)
			} else {
				viewHolder.unitPrice?.hide()
				viewHolder.price?.text = context.getString(R.string.product_out_stock)
				viewHolder.changeQuantityButton?.setButtonEnabled(false)
			}

			// Show image
			viewHolder.image?.let { img ->
				Glide.with(context)
						.load(sku.images[0].ImageUrl)
						.apply(RequestOptions().placeholder(R.drawable.mibevel_noimage))
						.into(img)
			}

			// Define buy button
			viewHolder.changeQuantityButton?.setLoading(true)

			// Set text of button buy
			val buyText = StoreConfig.getString(ConfigurationEnum.buyButtonText)
			// A null or empty configured text keeps the button's own label.
			if (buyText != null && !buyText.isEmpty()) {
				viewHolder.changeQuantityButton?.setLabel(buyText)
			}

			// Get product price
			Handler(workerThread.looper).post(Runnable {
				// This runs on the worker thread, not the main thread.
				updatePricesAsync(
						product,
						viewHolder
				)
			})

			// A new handler is set on each bind, so a recycled row never keeps the previous
			// product's listener.
			viewHolder.changeQuantityButton?.setQuantityListener(QuantityChangeHandler(this, product))
		}
	}

	/**
	 * Update the price
	 */
	private fun updatePricesAsync(product: Product, holder: ExpandableProductListViewHolder) {
		// Both lookups run on the worker thread.
		val price = productListener.getProductPrice(product)
		val qty = productListener.getProductQuantity(product)
		// The views are only updated after the result is posted back to the main looper.
		Handler(Looper.getMainLooper()).post(
				QuantityPriceUpdater(
						holder,
						qty,
						price
				)
		)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val itemView: View
		// View type 0 is the list layout. Anything else, such as gridViewType 1, gets the grid
		// layout.
		if (viewType == 0) {
			itemView = LayoutInflater.from(parent.context).inflate(
					R.layout.mibevel_checkcart_list_item, parent, false)
		} else {
			itemView = LayoutInflater.from(parent.context).inflate(R.layout.mibevel_list_item, parent, false)
		}
		return ExpandableProductListViewHolder(itemView)
	}

	override fun getItemCount(): Int {
		return min(products.size, visibleCount)
	}

	override fun getItemViewType(position: Int): Int {
		return if (gridMode) gridViewType else 0
	}

	/**
	 * Set data
	 *
	 * @param productList List of products
	 * @param isGridMode  If the mode is grid
	 */
	internal fun setProducts(productList: List<Product>, isGridMode: Boolean) {
		// visibleCount is not reset here, so a replaced list keeps the current expansion.
		products = productList
		gridMode = isGridMode
		notifyDataSetChanged()
	}

	/**
	 * Is product count
	 */
	val productCount: Int
		get() = products.size

	/**
	 * Is fully visible
	 */
	val isFullyVisible: Boolean
		get() = visibleCount >= productCount

	/**
	 * The product must be in the current list, matched by equals. Otherwise indexOf gives -1 and
	 * the indexed write fails.
	 */
	internal fun updateQuantity(product: Product, qty: Int) {
		val foundIndex = products.indexOf(product)

		// This changes the Product object itself, which the caller's list also holds.
		products[foundIndex].quantity = qty

		notifyItemChanged(foundIndex)
	}

	/**
	 * Every lookup is lazy and nullable because the two layouts need not contain every id. Each
	 * lookup runs once per holder.
	 */
	internal class ExpandableProductListViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

		internal val image: ImageView? by lazy { itemView.findViewById<ImageView?>(R.id.image) }

		internal val unitPrice: TextView? by lazy { itemView.findViewById<TextView?>(R.id.unitPrice) }

		internal val price: TextView? by lazy { itemView.findViewById<TextView?>(R.id.price) }

		internal val title: TextView? by lazy { itemView.findViewById<TextView?>(R.id.title) }

		internal val totalTitle: TextView? by lazy { itemView.findViewById<TextView?>(R.id.total_title) }

		internal val total: TextView? by lazy { itemView.findViewById<TextView?>(R.id.total) }

		internal val changeQuantityButton: MutableQuantityButton? by lazy { itemView.findViewById<MutableQuantityButton?>(R.id.change_quantity_button) }
	}

	companion object {
		/**
		 * Increase number of items to be viewed
		 */
		@JvmStatic
		internal fun expand(adapter: ExpandableProductListAdapter) {
			// Example with 12 products: visibleCount goes 5 to 10, and rows 5..9 are inserted. The
			// next call caps at 12 and inserts 2 rows. With 3 products, visibleCount drops to 3
			// and 0 rows are inserted.
			val oldCount = adapter.itemCount
			adapter.visibleCount += 5
			adapter.visibleCount = Math.min(adapter.visibleCount, adapter.products.size)
			adapter.notifyItemRangeInserted(oldCount, adapter.itemCount - oldCount)
		}

		/**
		 * Collapse the view
		 */
		@JvmStatic
		internal fun collapse(adapter: ExpandableProductListAdapter) {
			// This counts the rows beyond the first five. With 12 visible rows it is 7, and rows
			// 5..11 are then reported removed. With 3 products it is 0.
			val currentSize = adapter.itemCount - min(5, adapter.products.size)
			adapter.visibleCount = 5
			adapter.notifyItemRangeRemoved(adapter.itemCount, currentSize)
		}
	}

	interface QuantityChangeListener {
		fun onQuantityChanged(product: Product, qty: Int)
	}

	/** The list view's form of [QuantityChangeListener]: [changeProductQuantity] gets each change. */
	interface QuantityListener : QuantityChangeListener {
		fun changeProductQuantity(product: Product, quantity: Int)
		/**
		 * Implementers only supply changeProductQuantity, and onQuantityChanged forwards to it.
		 */
		override fun onQuantityChanged(product: Product, qty: Int) = changeProductQuantity(product, qty)
	}

	fun setQuantityListener(listener: QuantityListener) { quantityListener = listener }

	/**
	 * This instance form delegates to the companion function, as collapse below does.
	 */
	internal fun expand() = expand(this)

	internal fun collapse() = collapse(this)
}
