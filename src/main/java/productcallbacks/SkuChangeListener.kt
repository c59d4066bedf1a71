package productcallbacks

/**
 * A view on the product screen that follows the selected SKU: told after each selection.
 */
interface SkuChangeListener {
    fun onSkuChanged()
}
