package app.milelia

import br.com.mibevel.provider.model.OrderVariation
import product.seller.VariationNode

// Stack frame used while building the variation tree of a product
class VariationFrame {
    /**
     * node is the tree parent being filled; index walks that variation's value list.
     */
    var node: VariationNode? = null
    var index: Int = 0
    lateinit var variation: OrderVariation
}
