/*
 * Implements ProductActions for product grids and the product screen, turning taps into cart
 * changes through ProductCartPresenter and product navigation through CartResultHandler.
 * onProductAction checks a required login first and a default white-label seller second;
 * onAddProduct checks only the white-label seller. Quantities and prices are read from the shared
 * CartManager.instance.cart and matched to cart items by the product's realId and SKU. Analytics
 * events are sent before each quantity change reaches the presenter.
 */
package br.com.mibevel.base.utils

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.action.AddProductHandler
import app.callbacks.ProductActions
import app.cart.CartResultHandler
import app.cart.ProductCartPresenter
import app.product.ProductItem
import modules.ModuleRegistry
import app.util.JsonResponseCallback
import analytics.AnalyticsHub
import br.com.mibevel.base.R
import br.com.mibevel.base.SearchMenuHelper
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.sellerWhiteLabel.SellerWhiteLabelActivity
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.product.dialog.ChooseQuantitySkuDialog
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.base.ClientUtils
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED

class FastGridProductImplement(
        val activity: Activity,
        val helper: ProductCartPresenter,
        val openProductHelper: CartResultHandler) : ProductActions {

    /**
     * quantity is the wanted cart quantity. Zero with no cart item does nothing; zero with an item
     * goes to buyProduct. Any other value goes to addProduct for a new item or to
     * addProductWithQuantity for an existing one.
     */
    override fun onProductAction(product: Product?, quantity: Int, onSuccess: (() -> Unit)?, onError: (() -> Unit)?, screenSource: String?) {


        // Only the exact string "productActivity" yields the product-page label; null or any other
        // source is reported as the category page.
        val origin = when (screenSource) {
            "productActivity" -> activity.getString(R.string.label_screen_product_page)
            else -> activity.getString(R.string.label_screen_category_page)
        }

        // Login is checked before the white-label seller, so when both apply only SearchMenuHelper
        // is shown and the cart is left alone.
        if (ClientUtils.verifyNecessityLogin()) {
            SearchMenuHelper(activity).show()
        } else if (ClientUtils.hasDefaultSellerWhiteLabel()) {
            showErrorDialog()
        } else if (product != null) {
            // When CartManager holds no cart, nothing happens and neither onSuccess nor onError is
            // called.
            CartManager.instance.cart?.apply {
                // first throws NoSuchElementException when no SKU is available, unlike
                // findCartItem, which falls back to the first SKU.
                val sku = product.skus.first { it.isAvailable() }
                // Matches on product id and SKU only, without the seller check that findCartItem
                // adds.
                var foundItem = items.find { it.id == product.realId && it.skuId == sku.id }

                if (foundItem == null) {
                    // A zero quantity for an item not in the cart is a no-op, and neither callback
                    // is ever called.
                    if (quantity != 0) {
                        helper.addProduct(
                                product,
                                sku,
                                quantity,
                                CartResultCallback(
                                        onSuccess,
                                        onError))
                    }
                } else {
                    if (quantity ==0){
                        if (foundItem != null) {
                            // The removal event carries the cart total from before this change is
                            // sent.
                            AnalyticsHub.trackRemoveFromCart(this.total, foundItem.name, origin, null)
                        }
                        foundItem?.apply {
                            helper.buyProduct(
                                    product,
                                    sku,
                                    CartResultCallback(
                                            onSuccess,
                                            onError)
                            )
                        }
                    }
                    else {
                        // Example: with 2 in the cart, quantity 3 tracks add-to-cart plus event D;
                        // quantity 1 tracks a removal plus event H; quantity 2 tracks only event
                        // H. All three then call addProductWithQuantity.
                        if (quantity > foundItem.quantity) {
                            // Analytics receives the whole cart as ProductItem entries, built from
                            // the items as they are before this change.
                            AnalyticsHub.trackAddToCart(
                                    product,
                                    sku,
                                    quantity,
                                    activity.getString(R.string.category_page),
                                    this.total,
                                    items.map { item ->
                                        ProductItem(
                                                item.id,
                                                item.name,
                                                item.brand,
                                                item.category,
                                                item.price,
                                                item.quantity)
                                    })
                            AnalyticsHub.trackQuantityEventD(quantity, foundItem.name)
                        } else {
                            // Quantity is nonzero on this branch, so any value below the cart
                            // quantity is tracked as a removal here.
                            if (quantity < foundItem.quantity && foundItem != null) {
                                AnalyticsHub.trackRemoveFromCart(this.total, foundItem.name, origin, null)
                            }
                            AnalyticsHub.trackQuantityEventH(quantity, foundItem.name)
                        }
                        // Passes the requested total itself, not its difference from
                        // foundItem.quantity, for both increases and decreases.
                        helper.addProductWithQuantity(
                                product,
                                sku,
                                quantity,
                                CartResultCallback(
                                        onSuccess,
                                        onError))

                    }

                }
            }
        }
    }

    /**
     * The product screen's stepper: onProductAction's rules, with onFail run when the cart refuses
     * the change. The cart's error itself reaches the screen's showError (onError) through
     * ProductCartPresenter, which hands every cart error to the screen, so it is not passed twice.
     */
    fun changeProductQuantity(product: Product?, quantity: Int, onFail: () -> Unit, onError: (MibevelError) -> Unit, screenSource: String?) =
        onProductAction(product, quantity, null, onFail, screenSource)

    /**
     * Opening a product takes the same route as an update, straight to startProductFlow.
     */
    override fun onProductOpened(product: Product?) = onProductUpdated(product)

    override fun clickAddList(product: Product?) {
        if (product == null) return

        activity.let {
            val module = ModuleRegistry.getModule(ModuleName.SHOPPING_LIST)
            // The shopping list comes from an optional module. If SHOPPING_LIST isn't registered,
            // or its object isn't an AddProductHandler, the safe cast yields null and the click
            // does nothing.
            val handler = module?.createObject("addToShoppingList", null) as? AddProductHandler

            // The quantity dialog is built only inside the block given to doIfCanAddProduct.
            handler?.doIfCanAddProduct(it) {
                val dialog = ChooseQuantitySkuDialog.ChooseQuantityDialogFactory.create(
                        it,
                        product = product,
                        type = ChooseQuantitySkuDialog.Type.SHOPPING_LIST
                )

                dialog.setListener(object : ChooseQuantitySkuDialog.ChooseQuantityListener {
                    override fun onSelected(product: Product, sku: Sku, quantity: Int) {
                        dialog.dismiss()

                        // The cast requires the activity to be a FragmentActivity; any other
                        // Activity throws ClassCastException here.
                        handler.doAddProduct(it as FragmentActivity, product, sku, quantity)
                    }
                })

                dialog.show()
            }
        }
    }

    override fun onAddProduct(product: Product?) {
        if (product == null) return

        if (ClientUtils.hasDefaultSellerWhiteLabel()) {
            showErrorDialog()
        } else {
            // When the store config names a specification key and the product has that key, the
            // full product flow opens instead of the quick quantity dialog. A null or empty key
            // always leads to the dialog.
            val enableProductRelatedSearch = StoreConfig.getString(ConfigurationEnum.enableProductRelatedSearch)
            if (!enableProductRelatedSearch.isNullOrEmpty() && product.specifications?.containsKey(enableProductRelatedSearch) == true) {
                openProductHelper.startProductFlow(product)
            } else {
                val dialog = ChooseQuantitySkuDialog.ChooseQuantityDialogFactory.create(activity, product = product)
                dialog.setListener(object : ChooseQuantitySkuDialog.ChooseQuantityListener {
                    override fun onSelected(product: Product, sku: Sku, quantity: Int) {
                        // The dialog is dismissed only when the cart returns success, so a failed
                        // add leaves it open for another try.
                        helper.addProduct(product, sku, quantity, object : JsonResponseCallback<Cart>(Cart::class.java) {
                            override fun onSuccess(result: Cart) {
                                dialog.dismiss()
                            }

                            override fun onError(error: MibevelError) {

                            }

                        })
                    }
                })

                // The state is set before show so the bottom sheet opens fully expanded.
                dialog.behavior.state = STATE_EXPANDED
                dialog.show()
            }
        }
    }

    override fun onProductUpdated(product: Product?) {
        openProductHelper.startProductFlow(product)
    }

    override fun getProductQuantity(product: Product?): Int {
        val cartItem = findCartItem(product, CartManager.instance.cart)
        // Returns 0 when the product or cart is null or when no item matches.
        return cartItem?.quantity ?: 0
    }

    override fun getProductPrice(product: Product?): Float {
        val cartItem = findCartItem(product, CartManager.instance.cart)
        // Line total of unit price times quantity; for example, price 2.5 with quantity 3 gives
        // 7.5, and a missing item gives 0.
        return (cartItem?.price ?: 0f) * (cartItem?.quantity ?: 0)
    }

    private fun showErrorDialog() {
        MibevelDialog(activity, MibevelDialog.Type.ERROR).apply {
            this.setTitle(R.string.label_warning)
            this.setMessageRes(R.string.white_label_error)
            this.setPositiveButtonTextRes(R.string.white_label_error_positive)
            this.setSecondaryButtonTextRes(R.string.white_label_error_secondary)
            // The positive button opens the seller white-label screen (openSellerWhiteLabel); the
            // secondary button only dismisses.
            this.setPositiveButtonListener(View.OnClickListener {
                    openSellerWhiteLabel(this, this@FastGridProductImplement) })
            this.setSecondaryButtonListener(DialogDismissClickListener(
                    this,
                    DialogDismissClickListener.DIALOG_DISMISS
            ))
        }.show()
    }

    companion object {
        const val SELLER_WHITE_LABEL_ACTION = 2

        /**
         * Dismisses first, then starts SellerWhiteLabelActivity from the implement's activity with
         * no options bundle.
         */
        @JvmStatic
        fun openSellerWhiteLabel(dialog: MibevelDialog, implement: FastGridProductImplement) {
            dialog.dismiss()
            ContextCompat.startActivity(implement.activity, Intent(implement.activity, SellerWhiteLabelActivity::class.java), null)
        }

        private fun findCartItem(product: Product?, cart: Cart?): CartItem? {
            if (product == null || (cart == null)) return null
            // Prefers the first available SKU and falls back to the first SKU; that fallback
            // throws NoSuchElementException when skus is empty.
            val sku = product.skus.find { it.isAvailable() } ?: product.skus.first()
            // Also requires the item's seller to match the SKU's first seller; sellers[0] throws
            // when the SKU has no sellers.
            return cart.items?.find { it.id == product.realId && it.skuId == sku.id && it.sellerId == sku.sellers[0].Id }
        }
    }
}
