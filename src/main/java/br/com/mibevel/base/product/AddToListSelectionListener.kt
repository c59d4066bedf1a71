/*
 * Reacts to a product, SKU and quantity chosen in the dialog by closing the dialog, then passing
 * that choice with the activity to the add handler.
 */
package br.com.mibevel.base.product

import app.action.AddProductHandler

import br.com.mibevel.product.dialog.ChooseQuantitySkuDialog
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku

class AddToListSelectionListener(private val dialog: ChooseQuantitySkuDialog, private val handler:Any, private val activity:ProductActivity): ChooseQuantitySkuDialog.ChooseQuantityListener {
    override fun onSelected(product: Product, sku: Sku, quantity: Int) {
        dialog.dismiss()
        (handler as AddProductHandler).doAddProduct(activity,product,sku,quantity)
    }

}
