/*
 * Sets the activity's buy quantity button to the quantity fixed at construction.
 */
package br.com.mibevel.base.product

class BuyQuantityUpdate(private val activity: ProductActivity, private val quantity:Int) {
    fun update(){
        activity.buyQuantityButton.setQuantity(quantity)
    }
}
