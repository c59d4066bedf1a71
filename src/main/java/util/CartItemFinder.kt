package util

import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku

/** Finds the cart's line of a product's SKU. */
object CartItemFinder {
    @JvmStatic
    fun find(cart: Cart, product: Product, sku: Sku): CartItem? = cart.items?.firstOrNull { it.skuId == sku.id }
}
