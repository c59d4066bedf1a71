package app.milelia

import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku

/**
 * What the look (kit) screen hears from its item list: a SKU chosen in an item, and an item ticked
 * or unticked.
 */
interface KitItemListener {
    fun onSkuSelected(sku: Sku)

    fun onProductToggled(product: Product, selected: Boolean)
}
