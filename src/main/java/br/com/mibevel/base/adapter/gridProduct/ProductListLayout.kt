/*
 * Binds one product card in a product grid or list to a Product, reading store configuration flags
 * that decide which buttons, labels and badges appear. All binding happens in the constructor: a
 * default SKU and its priced seller are picked, then image, name, brand, rating, price, discount,
 * installment text and flag slots are filled, and button click listeners are wired. Clicks are
 * forwarded to the ProductActions listener, and notifyItem lets the owner rebind the card after a
 * quantity change. Companion functions expose the same actions as static entry points that take a
 * ProductListLayout.
 */
package br.com.mibevel.base.adapter.gridProduct

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.mibevel.base.R
import br.com.mibevel.base.dialog.RetailStoreAlert
import br.com.mibevel.base.widget.MibevelDiscountLayout
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.favorite.FavoriteCheckBoxHelper
import br.com.mibevel.product.widget.GridProductColorsView
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.BestInstallment
import br.com.mibevel.provider.model.CollectionFlag
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import br.com.mibevel.utils.ui.helper.ViewVisibilityRequestListener
import br.com.mibevel.utils.ui.widget.MibevelButton
import br.com.mibevel.utils.ui.widget.MibevelTextView
import br.com.mibevel.utils.ui.widget.MutableQuantityButton
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import app.callbacks.ProductActions
import app.config.ConfigRetailStoreDialog
import app.action.AddProductHandler
import modules.ModuleRegistry
import app.util.WeakLazy
import ui.hide
import ui.show
import analytics.AnalyticsHub
import extensions.fromJsonObject
import product.seller.ProductSkuHelper
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Construct one instance per bind, because the init block does the whole binding and the listeners
 * it sets capture this product.
 */
class ProductListLayout(private val view: View,
                        private val widgetType: GridProductAdapter.GridOrientation,
                        private val listener: ProductActions,
                        private val product: Product, private val notifyItem: () -> Unit) {

    /**
     * The configuration values below are each read once from StoreConfig when the instance is
     * built, so a change in configuration takes effect only on the next bind.
     */
    private val shouldShowMutableQuantityButton: Boolean = StoreConfig.getBoolean(ConfigurationEnum.shouldShowMutableQuantityButton)

    private val showAlternativePrices: Boolean = StoreConfig.getBoolean(ConfigurationEnum.showAlternativePrices)
    private val buyButtonText: String? = StoreConfig.getString(ConfigurationEnum.buyButtonText)
    /**
     * Assigned in init. It is true only when the shopping-list module yields an AddProductHandler
     * whose isEnabled() returns true.
     */
    private val shoppingListEnabled: Boolean
    private val hasFavorite: Boolean = StoreConfig.getBoolean(ConfigurationEnum.hasFavorite)
    private val showProductBrand: Boolean = StoreConfig.getBoolean(ConfigurationEnum.showProductBrand)
    private val hasBuyInShelf: Boolean = StoreConfig.getBoolean(ConfigurationEnum.hasBuyInShelf)
    /**
     * Assigned in init from the configRetailStoreAlert JSON. When it is set and non-empty, it
     * replaces the add-to-cart text for retail-only products.
     */
    private val retailAlertText: String?
    private val shouldShowWeight: Boolean = StoreConfig.getBoolean(ConfigurationEnum.shouldShowWeightOfProduct)
    private val hideInstallment: Boolean = StoreConfig.getBoolean(ConfigurationEnum.hideInstallmentOnProducts)
    private val showStars: Boolean = StoreConfig.getBoolean(ConfigurationEnum.starAvaliation)

    /**
     * Each view lookup is lazy, so findViewById runs only the first time a field is used. Fields
     * accessed with ?. below may be missing from some layouts.
     */
    private val moreButtons by lazy { view.findViewById<View>(R.id.more_buttons) }

    private val discountLayout by lazy { view.findViewById<MibevelDiscountLayout>(R.id.discount_layout) }
    private val favorite by lazy { view.findViewById<CheckBox>(R.id.favorite) }
    private val image by lazy { view.findViewById<ImageView>(R.id.image) }
    private val flagBottomLeft by lazy { view.findViewById<ImageView>(R.id.bottom_left) }
    private val flagMiddleLeft by lazy { view.findViewById<ImageView>(R.id.middle_left) }
    private val flagBottomRight by lazy { view.findViewById<ImageView>(R.id.bottom_right) }
    private val flagMiddleRight by lazy { view.findViewById<ImageView>(R.id.middle_right) }
    private val flagLeft by lazy { view.findViewById<ImageView>(R.id.left) }
    private val flagRight by lazy { view.findViewById<ImageView>(R.id.right) }
    private val name by lazy { view.findViewById<TextView>(R.id.txt_product_name) }
    private val brand by lazy { view.findViewById<TextView>(R.id.brand) }
    private val complement by lazy { view.findViewById<TextView>(R.id.txt_product_complement) }
    private val discount by lazy { view.findViewById<TextView>(R.id.txt_product_discount) }
    private val price by lazy { view.findViewById<TextView>(R.id.txt_product_price) }
    private val installment by lazy { view.findViewById<MibevelTextView>(R.id.txt_product_parcel) }
    private val slipSpecialPrice by lazy { view.findViewById<MibevelTextView>(R.id.slip_special_price) }
    private val labelCardInstallment by lazy { view.findViewById<MibevelTextView>(R.id.product_label) }
    private val flagTextCenter by lazy { view.findViewById<TextView>(R.id.center) }
    private val flagImage by lazy { view.findViewById<ImageView>(R.id.img) }
    private val addList by lazy { view.findViewById<Button>(R.id.add_list) }
    private val addCart by lazy { view.findViewById<MibevelButton>(R.id.add_cart) }
    private val loading by lazy { view.findViewById<View>(R.id.loading_state) }
    private val mutableQuantityButton by lazy { view.findViewById<MutableQuantityButton>(R.id.mutable_quantity_button) }
    private val colorsView by lazy { view.findViewById<GridProductColorsView>(R.id.colors) }

    //rating fields
    private val layoutRating by lazy { view.findViewById<View>(R.id.layout_rating) }
    private val tvNumberAvaliation by lazy { view.findViewById<TextView>(R.id.number_of_ratings) }
    private val ratingBar by lazy { view.findViewById<SimpleRatingBar>(R.id.rating_bar) }
    private val addProduct by lazy { view.findViewById<MibevelButton>(R.id.add_product) }
    private val genericCheckBox by lazy { view.findViewById<CheckBox>(R.id.generic_check_box) }
    private val addQuantityButton by lazy { view.findViewById<MibevelButton>(R.id.add_quantity_button) }
    private val removeQuantityButton by lazy { view.findViewById<MibevelButton>(R.id.remove_quantity_button) }
    private val txtValueQuantityButton by lazy { view.findViewById<TextView>(R.id.txt_value_quantity_button) }
    private val quantityButtonContainer by lazy { view.findViewById<LinearLayout>(R.id.quantity_button_container) }
    private val secondaryAddList by lazy { view.findViewById<MibevelButton>(R.id.add_shopping_list) }

    /**
     * The theme is read through WeakLazy and is used only by bindInstallment to color installment
     * text.
     */
    private val theme: MibevelTheme by WeakLazy { StoreTheme.getInstance().mibevelTheme }

    init {
        // Any missing link in the chain leaves this false: no module, a createObject result that
        // is not an AddProductHandler, or null.
        shoppingListEnabled = (ModuleRegistry.getModule(ModuleName.SHOPPING_LIST)
                ?.createObject("addToShoppingList", null) as? AddProductHandler)
                ?.isEnabled() ?: false

        // Becomes null when the configuration is absent or the JSON does not parse into
        // ConfigRetailStoreDialog.
        retailAlertText = StoreConfig.getJson(ConfigurationEnum.configRetailStoreAlert)?.let {
            return@let it.fromJsonObject(ConfigRetailStoreDialog::class.java)?.plpButtonText
        }

        // The default SKU is chosen only when skus is non-empty. A null sku skips the whole
        // pricing block further down.
        val sku = if (product.skus.isNullOrEmpty()) null else ProductSkuHelper.selectDefaultSku(product)
        view.run {
            // In horizontal carousels the card stretches to the parent's height.
            if (widgetType == GridProductAdapter.GridOrientation.HORIZONTAL) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            // A tap anywhere on the card opens the product. Child buttons that have their own
            // listeners handle their own taps.
            setOnClickListener({
                listener.onProductOpened(product)
            })
        }
        // Both start hidden, and the checks below may show them again.
        genericCheckBox.hide()
        moreButtons.hide()
        favorite.background = ContextCompat.getDrawable(view.context, R.drawable.bg_dark_grey_line)
        val context = view.context

        // Retail-only products go through RetailStoreAlert, with onAddProduct passed as its
        // callback. Other products call onAddProduct directly.
        if (shouldShowMoreButtons()) {
            moreButtons?.show()
            addCart.setOnClickListener({ v ->
                if (isRetailOnly(product)) {
                    RetailStoreAlert.showRetailAlert(context) {
                        listener.onAddProduct(product)
                    }
                } else {
                    listener.onAddProduct(product)
                }
            })
        } else {
            moreButtons?.hide()
        }

        // There are three outcomes. With the quantity stepper, the compact addList button is used.
        // Without it, secondaryAddList is used and also tracks a wishlist event. With the shopping
        // list off, both buttons are hidden.
        if (shoppingListEnabled) {
            if (shouldShowMutableQuantityButton) {
                addList.show()
                favorite.hide()
                secondaryAddList.hide()
                addList.setOnClickListener({
                    listener.onAddToShoppingList(product)
                })
            } else {
                addList.hide()
                genericCheckBox.hide()
                secondaryAddList.show()

                secondaryAddList.setOnClickListener { v ->
                    AnalyticsHub.trackAddToWishlist(product, "product_detail")
                    listener.onAddToShoppingList(product)
                }
            }
        } else {
            secondaryAddList.hide()
            addList.hide()
        }

        if (!buyButtonText.isNullOrEmpty()) {
            addCart.text = buyButtonText
            mutableQuantityButton.setLabel(buyButtonText)
        }

        // When the shopping list is enabled, the favorite heart is hidden and list buttons take
        // its place. The block at the end of init refines this again.
        if (hasFavorite && !shoppingListEnabled) favorite.show() else favorite.hide()

        if (showProductBrand) brand.show() else brand.hide()

        // Same condition as the earlier more-buttons block, applied here to the separate
        // addProduct button, with the same retail-only routing.
        if (shouldShowMoreButtons()) {
            addProduct?.show()
            addProduct.setOnClickListener { v ->
                if (isRetailOnly(product)) {
                    RetailStoreAlert.showRetailAlert(context) {
                        listener.onAddProduct(product)
                    }
                } else {
                    listener.onAddProduct(product)
                }
            }
        } else {
            addProduct?.hide()
        }
        if (shouldShowMutableQuantityButton) quantityButtonContainer.show() else quantityButtonContainer.hide()
        complement.hide()
        // Applies strike-through to the discount view, where the original list price is shown.
        discount.paintFlags = discount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // This block runs only for a SKU that has at least one seller. Otherwise image, name,
        // price and flags are left as the layout has them.
        if (sku != null && !sku.sellers.isEmpty()) {
            val seller = ProductSkuHelper.findPricedSeller(sku)
            loading.show()
            // If alterSkuImage names a specification, its value replaces the SKU's first image
            // URL. The name match ignores case, and the last matching spec with a non-null value
            // wins. For example, if the config holds "Cover" and a spec named "cover" has value U,
            // then U is loaded instead of the SKU image.
            val imageTest = StoreConfig.getString(ConfigurationEnum.alterSkuImage)
            var urlTest = ""
            val orderedSpecs = product.OrderedSpecification
            if (imageTest != null && orderedSpecs != null) {
                for (item in orderedSpecs) {
                    if (item != null && item.name.equals(imageTest, true)) {
                        val value = item.value
                        if (value != null) {
                            urlTest = value
                        }
                    }
                }
            }
            var url: String? = sku.images.firstOrNull()?.url

            if (urlTest != "" && imageTest != null) {
                url = urlTest
            }

            // The loading view shown just above is handed to the request listener along with this
            // image request.
            Glide.with(image)
                    .load(url)
                    .listener(ViewVisibilityRequestListener(loading))
                    .into(image)
            name.text = product.name
            if (isRetailOnly(product) && !TextUtils.isEmpty(retailAlertText)) {
                addCart.text = retailAlertText
            }

            // The rating block needs both the config flag and RatingResume. A missing count shows
            // as 0, and a missing average shows as 0.0.
            if (showStars && product.RatingResume != null) {
                layoutRating.show()
                tvNumberAvaliation.text = MibevelApplication.getInstance().resources.getString(R.string.grid_product_number_ratings, product.RatingResume.Count ?: 0)
                ratingBar.rating = product.RatingResume.Average ?: 0.0f
            } else {
                layoutRating.hide()
            }

            if (showProductBrand) brand.text = product.brand
            else brand.hide()

            // A ListPrice of 0 gives 0 percent, which avoids dividing by zero. Otherwise the
            // percent is 100 minus Price as a share of ListPrice. For example, Price 80 and
            // ListPrice 100 give round(100 - 80) = 20.
            val hasDiscount = seller.ListPrice == 0.0f
            discountLayout.setDiscountPercent(
                    if (!hasDiscount) Math.round(100 - seller.Price / seller.ListPrice * 100) else 0)
            val bestInstallment = seller.BestInstallment
            // A seller counts as available only with positive stock and a positive price. Only
            // then are the buttons enabled and a price shown.
            if (seller.Quantity > 0 && seller.Price > 0.0f) {
                slipSpecialPrice.show()
                //Vincula o preço especial na label
                if (seller.SpecialPrice != null) {
                    // A special price takes precedence over seller.Price. A null special price
                    // value is formatted as 0.
                    price.text = CurrencyFormatter.formatCurrency(seller.SpecialPrice.price ?: 0f)
                    slipSpecialPrice.text = seller.SpecialPrice.descriptionAddProductModal
                    bindInstallment(installment, sku, bestInstallment)
                } else {
                    //Preço de aquisição
                    bindInstallment(installment, sku, bestInstallment)
                    price.text = CurrencyFormatter.formatCurrency(seller.Price)
                }
                // Seller has stock and defined price. Enable button
                addCart.isEnabled = true
                addCart.setColor(3)
                if (shouldShowMutableQuantityButton) {
                    addQuantityButton.isEnabled = true
                    addQuantityButton.setColor(3)
                    removeQuantityButton.isEnabled = true
                    removeQuantityButton.setColor(3)
                } else {
                    addProduct.isEnabled = true
                    addProduct.setColor(3)
                }
                // The original price is shown only when it is above the selling price, for example
                // ListPrice 120 and Price 100.
                if (seller.ListPrice > seller.Price) {
                    discount.text = CurrencyFormatter.formatCurrency(seller.ListPrice)
                    discount.show()
                } else {
                    discount.hide()
                }
            } else {
                // With no stock or price, all price fields show the unavailable strings and every
                // add button is disabled and grayed.
                discount.setText(R.string.unavailable)
                installment.setText(R.string.unavailable)
                price.setText(R.string.price_unavailable)
                addCart.isEnabled = false
                addCart.setColor(4, ContextCompat.getColor(addCart.context, R.color.gray))
                if (shouldShowMutableQuantityButton) {
                    addQuantityButton.isEnabled = false
                    addQuantityButton.setColor(4, ContextCompat.getColor(addCart.context, R.color.gray))
                    removeQuantityButton.isEnabled = false
                    removeQuantityButton.setColor(4, ContextCompat.getColor(addCart.context, R.color.gray))
                } else {
                    addProduct.isEnabled = false
                    addProduct.setColor(4, ContextCompat.getColor(addCart.context, R.color.gray))
                }
            }
            // In stepper mode the three add buttons are hidden, and the current cart quantity is
            // loaded off the main thread.
            if (seller.Quantity > 0 && seller.Price > 0.0f && shouldShowMutableQuantityButton) {
                mutableQuantityButton.hide()
                addCart.hide()
                addProduct.hide()
                var mutableQuantity = 0
                // The tag records which product this card shows. The Main-thread update below runs
                // only if the tag still holds this exact product, so a recycled card is not
                // overwritten by a slower lookup for a previous product.
                txtValueQuantityButton.setTag(R.id.txt_value_quantity_button, product)
                CoroutineScope(Dispatchers.IO).launch {
                    // A failed lookup yields null and leaves the quantity text unchanged.
                    val quantity = try {
                        listener.getProductQuantity(product)
                    } catch (e: Exception) {
                        null
                    }
                    withContext(Dispatchers.Main) {
                        if (quantity != null && txtValueQuantityButton.getTag(R.id.txt_value_quantity_button) === product) {
                            txtValueQuantityButton.text = quantity.toString()
                            mutableQuantity = quantity
                        }
                    }
                }
                // Reads the current quantity at click time and requests one more. Both callbacks
                // call notifyItem so the card rebinds with the new count.
                addQuantityButton.setOnClickListener { v ->
                    listener.onProductAction(product, listener.getProductQuantity(product) + 1, {
                        notifyItem()
                    }, {
                        notifyItem()
                    }, null)
                }

                // Decrements only from a positive quantity, so the request never goes below zero.
                removeQuantityButton.setOnClickListener { v ->
                    val quantity = listener.getProductQuantity(product)
                    if(quantity > 0) {
                        listener.onProductAction(product, quantity - 1, {
                            notifyItem()
                        }, {
                            notifyItem()
                        }, null)
                    }
                }
            } else {
                mutableQuantityButton.hide()
                addCart.show()
            }
            colorsView.bindProduct(product)


            // All flag slots are cleared to transparent first, so a reused view does not keep the
            // previous product's flag images.
            flagBottomLeft?.setImageResource(R.color.transparent)
            flagBottomRight?.setImageResource(R.color.transparent)
            flagLeft?.setImageResource(R.color.transparent)
            flagMiddleLeft?.setImageResource(R.color.transparent)
            flagMiddleRight?.setImageResource(R.color.transparent)
            flagRight?.setImageResource(R.color.transparent)
            flagImage?.setImageResource(R.color.transparent)
            flagTextCenter.hide()
            // every collection flag is shown in the right flag slot
            for (flag in product.Collection ?: emptyList<CollectionFlag>()) {
                val flagView = flagRight
                flagRight.show()
                if (flag.isActive && flagView != null) Glide.with(flagView).load(flag.image).into(flagView)
            }
            // With the stepper, the favorite check box is bound. Without it, the generic check box
            // is used when the shopping list is off, and both are hidden when it is on.
            if (hasFavorite) {
                if (shouldShowMutableQuantityButton) {
                    FavoriteCheckBoxHelper.bindFavoriteCheckBox(favorite.context, favorite, product)
                } else {
                    if (shoppingListEnabled) {
                        favorite.hide()
                        genericCheckBox.hide()
                    } else {
                        genericCheckBox.show()
                        favorite.hide()
                        FavoriteCheckBoxHelper.bindFavoriteCheckBox(genericCheckBox.context, genericCheckBox, product)
                    }
                }
            }
        }
    }

    /**
     * False when the first SKU is flagged isMileLia. Otherwise true when either the shopping list
     * or buy-in-shelf is enabled.
     */
    private fun shouldShowMoreButtons(): Boolean =
            !(product.skus?.firstOrNull()?.isMileLia ?: false) && isEnabled

    /**
     * Combines the two features that make the extra buttons meaningful.
     */
    private val isEnabled: Boolean
        get() = shoppingListEnabled || hasBuyInShelf

    /**
     * Fills the installment text and the card label, or hides them when hideInstallment is set. A
     * null count counts as 1. More than one installment shows count and value, for example "3 x"
     * with the formatted 33.33, using the Pix variant when alternative prices are on. The label is
     * shown only for non-blank label text. With a single installment, a per-unit measurement price
     * is shown if weight display is on, a unit exists and the price is positive. Any path that
     * does not return early hides the label.
     */
    private fun bindInstallment(textView: MibevelTextView, sku: Sku, bestInstallment: BestInstallment) {
        if (hideInstallment) {
            textView.hide()
            labelCardInstallment.hide()
            return
        }
        if ((bestInstallment.count ?: 1) > 1) {
            textView.text = this@ProductListLayout.installment.context.getString(
                    if (showAlternativePrices) R.string.best_installment_pix else R.string.best_installment, bestInstallment.count, CurrencyFormatter.formatCurrency(bestInstallment.value))
            textView.applyColorRole(theme.installmentPriceColor.formattedColor, null)
            textView.show()
            if (!bestInstallment.installmentLabelProductCard.isBlank()) {
                if (bestInstallment.installmentLabelProductCard.isNotEmpty()) {
                    labelCardInstallment.show()
                    labelCardInstallment.text = bestInstallment.installmentLabelProductCard
                    labelCardInstallment.applyColorRole(theme.installmentPriceColor.formattedColor, null)
                    return
                }
            }
        } else {
            if (shouldShowWeight && !sku.measurementUnit.isNullOrEmpty() && sku.measurementPrice > 0.0f) {
                textView.text = this@ProductListLayout.installment.context.getString(R.string.best_installment_by_measure, CurrencyFormatter.formatCurrency(sku.measurementPrice), sku.measurementUnit)
                textView.applyColorRole(theme.installmentPriceColor.formattedColor, null)
                labelCardInstallment.show()
                textView.show()
                return
            } else {
                textView.hide()
            }
        }
        labelCardInstallment.hide()
    }

    /**
     * Static entry points callable from Java or layout bindings. Each forwards to the layout's
     * listener for that layout's product.
     */
    companion object {
        /**
         * Same as the plus button: requests the current quantity plus one and rebinds through
         * notifyItem in either callback.
         */
        @JvmStatic
        fun onIncreaseQuantity(layout: ProductListLayout) = layout.listener.onProductAction(layout.product, layout.listener.getProductQuantity(layout.product) + 1, { layout.notifyItem() }, { layout.notifyItem() }, null)

        /**
         * True if the default SKU's priced seller is retail-store-only or the product itself is
         * flagged retail-only. A null flag counts as false.
         */
        private fun isRetailOnly(product: Product): Boolean {
            val sku = ProductSkuHelper.selectDefaultSku(product)
            val pricedSeller = ProductSkuHelper.findPricedSeller(sku)
            return (pricedSeller.retailStoreOnly ?: false) || (product.isRetailOnlyStore ?: false)
        }
        /**
         * Opens the product page, the same as onProductClick and a tap on the card.
         */
        @JvmStatic
        fun onDetailClick(layout: ProductListLayout) = layout.listener.onProductOpened(layout.product)

        /**
         * Sends retail-only products through RetailStoreAlert before onAddProduct is called.
         * Others are added directly.
         */
        @JvmStatic
        fun onAddProductClick(layout: ProductListLayout, context: Context) {
            if (isRetailOnly(layout.product)) {
                RetailStoreAlert.showRetailAlert(context) { layout.listener.onAddProduct(layout.product) }
            } else {
                layout.listener.onAddProduct(layout.product)
            }
        }

        @JvmStatic
        fun onProductClick(layout: ProductListLayout) = layout.listener.onProductOpened(layout.product)
        /**
         * Records a wishlist event with the "product_detail" origin, then adds the product to the
         * shopping list.
         */
        @JvmStatic
        fun onFavoriteClick(layout: ProductListLayout) {
            AnalyticsHub.trackAddToWishlist(layout.product, "product_detail")
            layout.listener.onAddToShoppingList(layout.product)
        }
        /**
         * Behaves exactly like onAddProductClick.
         */
        @JvmStatic
        fun showMoreOptions(layout: ProductListLayout, context: Context) {
            if (isRetailOnly(layout.product)) RetailStoreAlert.showRetailAlert(context) { layout.listener.onAddProduct(layout.product) }
            else layout.listener.onAddProduct(layout.product)
        }
    }

}
