/*
 * Shows a short summary of the cart. Non-gift items are copied into the adapter's own list, and at
 * most three rows are shown. Once there are three or more items, the third row becomes a footer
 * whose click starts ResumeProductsActivity. That click needs the Navigator to be a
 * CheckoutResumeFragment.
 */
package br.com.mibevel.base.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.base.ResumeProductsActivity
import br.com.mibevel.product.widget.MibevelCartProductView
import br.com.mibevel.provider.model.CartItem
import app.shoppinglist.CheckoutResumeFragment

class CartResumeAdapter(context: FragmentActivity, items: List<CartItem>, private val navigator: Navigator) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	private val context: Context = context

	protected val items = ArrayList<CartItem>()

	interface Navigator {
	}

	inner class SeeAllHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

	init {
		/**
		 * Gift items are dropped here, so every position and count below refers only to non-gift
		 * items.
		 */
		for (item in items) {
			if (!item.isGift())
				this.items.add(item)
		}
	}

	internal class CartProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

		val productView = itemView.findViewById<MibevelCartProductView>(R.id.product)
	}

	override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
		val holder = viewHolder
		if (holder is CartProductHolder) {
			val item = items[position]
			holder.productView.bindCartItem(item, false)
		} else {
			holder.itemView.setOnClickListener { openResumeActivity() }
		}
	}

	override fun getItemCount(): Int {
		return Math.min(3, items.size)
	}

	override fun getItemViewType(position: Int): Int {
		// With five items, positions 0 and 1 are products and position 2 gets type 1, the footer.
		// With two items, only product rows exist.
		return if (position > 1) {
			1
		} else {
			0
		}
	}

	override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val holder: RecyclerView.ViewHolder
		if (viewType != 1) {
			holder = CartProductHolder(LayoutInflater.from(context).inflate(R.layout.mibevel_checkcart_resume_list_item, group, false))
		} else {
			holder = SeeAllHolder(LayoutInflater.from(context).inflate(R.layout.mibevel_checkcart_resume_footer, group, false))
		}

		return holder
	}

	protected fun openResumeActivity() {
		// The cast throws if the navigator is not a CheckoutResumeFragment. After it, the
		// fragment's context is used to build the intent.
		navigator as CheckoutResumeFragment
		val intent = Intent(navigator.context, ResumeProductsActivity::class.java)
		context.startActivity(intent)
	}
}
