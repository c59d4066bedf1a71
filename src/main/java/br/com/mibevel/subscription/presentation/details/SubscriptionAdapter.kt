/*
 * Lists a subscription's products in a RecyclerView, followed by one footer row of totals.
 * setItems replaces the product rows and redraws everything, while setSubscriptionDetail swaps
 * only the group whose amounts the footer shows and redraws that last row. The footer is found by
 * position and always sits at index items.size. With three products there are four rows: indexes 0
 * to 2 are products and index 3 is the footer.
 */
package br.com.mibevel.subscription.presentation.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.subscription.dto.SubscriptionProduct
import br.com.mibevel.product.widget.MibevelCartProductView
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.subscription.R
import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import kotlin.math.abs

class SubscriptionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private var items = emptyList<SubscriptionProduct>()
  /**
   * Holds an empty group until setSubscriptionDetail runs; the footer binds whatever is stored
   * here.
   */
  private var subscriptionDetail = DTOSubscriptionGroup()
  private val itemViewType : Int = 1

  override fun getItemViewType(position: Int): Int {
    // The extra row after the items is the totals footer.
    return if(position == items.size) {
      // Any value other than itemViewType makes onCreateViewHolder build a footer.
      0
    } else {
      itemViewType
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return if (viewType == itemViewType) {
      return CartItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.subscription_details_item, parent, false))
    } else {
      FooterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.subscription_details_footer, parent, false))
    }
  }

  fun setItems(items: List<SubscriptionProduct>) {
    this.items = items

    notifyDataSetChanged()
  }

  fun setSubscriptionDetail(detail: DTOSubscriptionGroup) {
    this.subscriptionDetail = detail
    // Only the footer row, at index items.size, is rebound.
    notifyItemChanged(items.size)
  }

  override fun getItemCount(): Int {
    // With no products the footer is left out too, so an empty list shows no rows at all.
    return if (items.isNotEmpty()) {
      items.size + 1
    } else {
      0
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (holder) {
      is CartItemViewHolder -> holder.bind(items[position])
      is FooterViewHolder -> holder.bind(subscriptionDetail)
    }
  }

  class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val discountView: TextView = itemView.findViewById(R.id.mibevel_subscription_details_footer_discounts)
    private val freightView: TextView = itemView.findViewById(R.id.mibevel_subscription_details_footer_freight)
    private val subtotalView: TextView = itemView.findViewById(R.id.mibevel_subscription_details_footer_subtotal)
    private val totalView: TextView = itemView.findViewById(R.id.mibevel_subscription_details_footer_total)


    fun bind(detail: DTOSubscriptionGroup) {
      subtotalView.text = CurrencyFormatter.formatCurrency(detail.totalItems)
      // abs shows the discount as a positive amount, whatever sign the group stores.
      discountView.text = CurrencyFormatter.formatCurrency(abs(detail.totalDiscounts))
      freightView.text = CurrencyFormatter.formatCurrency(detail.totalShipping)
      totalView.text = CurrencyFormatter.formatCurrency(detail.totalValue)
    }
  }

  class CartItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val productView: MibevelCartProductView = itemView.findViewById(R.id.mibevel_cart_item)

    fun bind(cartItem: SubscriptionProduct) {
      // Only the quantity and the price at the subscription date come from the product; image and
      // name are set to null.
      val item = CartItem().apply {
        quantity = cartItem.quantity
        image = null
        price = cartItem.priceAtSubscriptionDate
        name = null
      }

      productView.bindCartItem(item, false)
    }
  }
}
