/*
 * A callable that makes the product activity refresh its buy button quantity.
 */
package br.com.mibevel.base.product

class BuyButtonQuantityUpdate(private val activity: ProductActivity): () -> Unit {
    override fun invoke() {
        activity.updateBuyButtonQuantity()
    }

}
