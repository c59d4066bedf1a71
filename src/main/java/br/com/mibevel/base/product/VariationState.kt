/*
 * Mutable state: a variation that must be assigned before use, an index starting at 0, and a
 * nullable node.
 */
package br.com.mibevel.base.product

import br.com.mibevel.provider.model.OrderVariation

import product.seller.VariationNode

class VariationState {
    lateinit var variation: OrderVariation
    var index: Int = 0
    var node: VariationNode? = null
}
