/*
 * Shows products in a RecyclerView ListAdapter, inflating one of three row layouts chosen by
 * displayType and binding each product through the layout helper that matches, together with the
 * listener and widgetType. Besides binding, it keeps two subscriptions: EventBus favorite events
 * and, if the store config enables the mutable quantity button, the cart manager's change subject.
 * Both lead to a full notifyDataSetChanged. They start in init, stop in onDetachedFromRecyclerView
 * and are restored in onAttachedToRecyclerView, so an adapter that is detached and attached again
 * resumes updates. DiffUtil matches items by product id.
 */
package br.com.mibevel.base.adapter.gridProduct

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.cart.manager.CartProductManager
import br.com.mibevel.favorite.FavoriteManager
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.enumeration.DisplayEnum
import br.com.mibevel.provider.model.Product
import br.com.mibevel.service.singleton.StoreConfig
import app.callbacks.ProductActions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Adapter principal de exibicao de grid de produtos
 *
 */
open class GridProductAdapter(
	private val listener: ProductActions,
	private val displayType: DisplayEnum,
	private val widgetType: GridOrientation
) : ListAdapter<Product, GridProductAdapter.Holder>(ProductDiffCallback()) {
	enum class GridOrientation {
		HORIZONTAL,
		VERTICAL
	}

	/**
	 * Read once per adapter instance, so a later config change has no effect here; when it is
	 * false, no cart subscription is ever made.
	 */
	private val showMutableQuantity = StoreConfig.getBoolean(ConfigurationEnum.shouldShowMutableQuantityButton)

	/**
	 * Disposer for the cart subscription. A null value means none is active, which
	 * onAttachedToRecyclerView uses to decide whether to subscribe again.
	 */
	private var stopCartListener: (() -> Unit)? = null

	init {
		// Registering here means events arrive before any attach. The isRegistered check in
		// onAttachedToRecyclerView keeps a second register from happening, which EventBus would
		// reject with an exception.
		EventBus.getDefault().register(this)
		initializeCartListener()
	}

	/**
	 * viewType is ignored: every row uses the layout for displayType, and since the when is
	 * exhaustive, each DisplayEnum value has a layout.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
		return when (displayType) {
			DisplayEnum.Grid -> Holder(
				LayoutInflater.from(parent.context).inflate(
					R.layout.search_result_grid_product,
					parent,
					false
				)
			)
			DisplayEnum.Column -> Holder(
				LayoutInflater.from(parent.context).inflate(
					R.layout.search_result_column_product,
					parent,
					false
				)
			)
			DisplayEnum.List -> Holder(
				LayoutInflater.from(parent.context).inflate(
					R.layout.search_result_list_product,
					parent,
					false
				)
			)
		}
	}

	/**
	 * The Disposable is captured in the stopCartListener lambda, so the lint warning about an
	 * unused result does not apply.
	 */
	@SuppressLint("CheckResult")
	private fun initializeCartListener() {
		if (showMutableQuantity) {
			val subscription = CartProductManager
				.CartProductManagerFactory
				.create()
				.changeSubject
				.subscribe { notifyDataSetChanged() } // We refresh all products on cart change
			stopCartListener = { subscription.dispose() }
		}
	}

	override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
		super.onAttachedToRecyclerView(recyclerView)
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this)
		}
		// When init already subscribed, the field is non-null and this skips a duplicate
		// subscription.
		if (stopCartListener == null) {
			initializeCartListener()
		}
	}

	override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
		super.onDetachedFromRecyclerView(recyclerView)
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this)
		}
		stopCartListener?.invoke()
		// Clearing after disposing lets the next attach subscribe again.
		stopCartListener = null
	}

	override fun onBindViewHolder(holder: Holder, position: Int) {
		showHolder(position, holder, false)
	}

	@Subscribe
	fun onFavoriteEvent(event: FavoriteManager.FavoriteEvent) {
		// Any favorite event redraws every row, not only the product concerned.
		notifyDataSetChanged()
	}

	/**
	 * Holders of other types are skipped without binding. onBindViewHolder always passes false, so
	 * animation happens only when a caller invokes this directly.
	 */
	open fun showHolder(position: Int, holder: RecyclerView.ViewHolder, withAnimation: Boolean = false) {
		if (holder is Holder) {
			val viewHolder: Holder = holder
			val product = getItem(position)
			viewHolder.bindProduct(product, withAnimation)
		}
	}

	/**
	 * Holder da abstraction principal
	 *
	 */
	inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
		/**
		 * The three flags come from the adapter's displayType and exactly one of them is true, so
		 * bindProduct builds one layout per bind.
		 */
		private val listMode = displayType == DisplayEnum.List
		private val columnMode = displayType == DisplayEnum.Column
		private val gridMode = displayType == DisplayEnum.Grid

		fun bindProduct(product: Product, withAnimation: Boolean) {
			if (listMode) {
				// A new layout helper is built on each bind. Its callback redraws this row,
				// reading adapterPosition at the moment the callback runs.
				ProductListLayout(itemView, widgetType, listener, product) {
					notifyItemChanged(adapterPosition)
				}
			}

			if (gridMode) {
				ProductGridLayout(itemView, widgetType, listener, product, withAnimation) {
					notifyItemChanged(adapterPosition)
				}
			}

			if (columnMode) {
				ProductColumLayout(itemView, widgetType, listener, product) {
					notifyItemChanged(adapterPosition)
				}
			}
		}
	}

	class ProductDiffCallback : DiffUtil.ItemCallback<Product>() {
		override fun areItemsTheSame(oldItem: Product, newItem: Product): Boolean {
			return oldItem.id == newItem.id
		}

		override fun areContentsTheSame(oldItem: Product, newItem: Product): Boolean {
			// Contents are compared by id alone, so for a product whose id is unchanged,
			// submitList does not redraw the row even if its other fields changed.
			return oldItem.id == newItem.id
		}
	}
}
