/*
 * A callable that makes the product activity refresh its buy button quantity.
 */
package br.com.mibevel.base.product

class BuyButtonQuantityRefresh(private val activity:ProductActivity): () -> Unit {
    override fun invoke() {
        activity.updateBuyButtonQuantity()
    }

}
