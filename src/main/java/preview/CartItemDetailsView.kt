package preview

import br.com.mibevel.provider.model.CartItem

/** A module's view of extra details under a cart line; it binds to the line's item. */
interface CartItemDetailsView {

    fun bind(item: CartItem, extra: Any?)
}
