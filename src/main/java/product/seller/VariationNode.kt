package product.seller

import br.com.mibevel.provider.model.OrderVariation
import br.com.mibevel.provider.model.Sku

/**
 * One node of a product's variation tree: the root stands for no choice, each level below it holds
 * the values of one ordered variation (e.g. colour, then size), and the path from the root to a
 * leaf names one SKU. A node keeps the SKU (and its index in the product) that first reached it,
 * and whether that SKU is in stock.
 */
class VariationNode(val value: String, val variation: OrderVariation?) {

    private val children = ArrayList<VariationNode>()

    var parent: VariationNode? = null
    var sku: Sku? = null
    var skuIndex: Int = -1
    var isAvailable: Boolean = false

    val childCount: Int
        get() = children.size

    fun child(index: Int): VariationNode = children[index]

    fun addChild(node: VariationNode) {
        children.add(node)
    }

    /** The child holding this value, or null when none does (or value is null). */
    fun findChild(value: String?): VariationNode? = children.firstOrNull { it.value == value }

    companion object {
        /** A placeholder node with no value and no variation, replaced once the real tree is built. */
        @JvmStatic
        fun empty() = VariationNode("", null)
    }
}
