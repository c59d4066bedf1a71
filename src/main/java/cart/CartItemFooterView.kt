package cart

import br.com.mibevel.base.adapter.CartAdapter
import br.com.mibevel.provider.model.CartItem

/** A module's view under a cart line, bound to the line and the cart screen's listener. */
interface CartItemFooterView {
    fun bind(cartItem: CartItem, listener: CartAdapter.CartAdapterListener?)
}
