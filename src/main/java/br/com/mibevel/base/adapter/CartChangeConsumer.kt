/*
 * Redraws every row of the expandable product list whenever a Cart is emitted, ignoring the cart's
 * contents.
 */
package br.com.mibevel.base.adapter

import br.com.mibevel.provider.model.Cart
import io.reactivex.rxjava3.functions.Consumer

internal class CartChangeConsumer(private val adapter: ExpandableProductListAdapter) : Consumer<Cart> {

    override fun accept(cart: Cart) {
        adapter.notifyDataSetChanged()
    }

}
