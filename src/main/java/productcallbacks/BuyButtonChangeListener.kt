package productcallbacks

/**
 * A view on the product screen that follows the buy button: told after each change of its state.
 */
interface BuyButtonChangeListener {
    fun onBuyButtonStateChanged()
}
