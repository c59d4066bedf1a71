package br.com.mibevel.base.adapter.gridProduct

import android.annotation.SuppressLint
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.base.dialog.RetailStoreAlert
import br.com.mibevel.base.widget.MibevelDiscountLayout
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.favorite.FavoriteCheckBoxHelper
import br.com.mibevel.product.widget.GridProductColorsView
import br.com.mibevel.product.widget.ProductSizeAdapter
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.BestInstallment
import br.com.mibevel.provider.model.CollectionFlag
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter.formatCurrency
import br.com.mibevel.utils.ui.formatter.withCurrencySymbol
import br.com.mibevel.utils.ui.helper.ViewVisibilityRequestListener
import br.com.mibevel.utils.ui.widget.MibevelButton
import br.com.mibevel.utils.ui.widget.MibevelTextView
import br.com.mibevel.utils.ui.widget.MutableQuantityButton
import app.action.AddProductHandler
import app.callbacks.ProductActions
import app.config.ConfigRetailStoreDialog
import modules.ModuleRegistry
import app.util.WeakLazy
import extensions.fromJsonObject
import analytics.AnalyticsHub
import gift.model.VariationSize
import product.seller.ProductSkuHelper
import metrics.dp
import ui.hide
import ui.show
import com.bumptech.glide.Glide
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.NotNull

/**
 * Binds one product into a grid cell view. All the work runs from init through createGridLayout,
 * so building an instance fills the view at once. The store flags read at construction decide
 * which widgets appear. isResumed reduces the cell to its image, and notifyItem is handed to
 * quantity changes so the owner can refresh the item.
 */
internal class ProductGridLayout(
    @NotNull private val view: View,
    @NotNull private val widgetType: GridProductAdapter.GridOrientation,
    @NotNull private val listener: ProductActions,
    @NotNull private val product: Product,
    private val isResumed: Boolean,
    @NotNull private val notifyItem: () -> Unit
) {

    /**
     * Static helpers that take the layout instance, so callers can trigger the same product-click
     * and buy actions as the wired listeners; they reach the private listener and product through
     * that instance.
     */
    companion object {
        @JvmStatic
        fun onProductClick(layout: ProductGridLayout, view: View?) = layout.listener.onProductUpdated(layout.product)
        @JvmStatic
        fun onBuyButtonClick(layout: ProductGridLayout, context: Context, view: View?) {
            // A retail-store-only product goes through RetailStoreAlert first, and onAddProduct
            // runs only inside its callback; any other product is added directly. The addCart
            // click handler in setupMoreButtons follows the same rule.
            if (layout.isRetailStoreOnly(layout.product)) RetailStoreAlert.showRetailAlert(context) { layout.listener.onAddProduct(layout.product) }
            else layout.listener.onAddProduct(layout.product)
        }
    }

    /**
     * True only when the shopping-list module is registered, its "addToShoppingList" object is an
     * AddProductHandler, and that handler reports enabled; if any step fails, the value is false.
     */
    private val hasShoppingList = (ModuleRegistry.findModule(ModuleName.SHOPPING_LIST)?.createObject("addToShoppingList", null) as? AddProductHandler)?.isEnabled() ?: false
    private val hasBuyButton = StoreConfig.getBoolean(ConfigurationEnum.hasBuyInShelf)
    /**
     * Optional buy label for retail-store-only products, parsed from the configRetailStoreAlert
     * JSON; null when the config or its plpButtonText is absent.
     */
    private val hasBuyButtonTextInShelf = StoreConfig.getJsonObject(ConfigurationEnum.configRetailStoreAlert)
        ?.let { it.fromJsonObject(ConfigRetailStoreDialog::class.java) }?.plpButtonText
    private val hasFavorite = StoreConfig.getBoolean(ConfigurationEnum.hasFavorite)
    /**
     * Applied to both addCart and mutableQuantityButton only when non-empty, so otherwise the
     * layout's own label stays.
     */
    private val buyButtonText = StoreConfig.getString(ConfigurationEnum.buyButtonText)

    private val showProductComplementName =
        StoreConfig.getBoolean(ConfigurationEnum.hasShowProductComplementName)

    private val hideInstallments = StoreConfig.getBoolean(ConfigurationEnum.hideInstallmentOnProducts)
    private val showBrand = StoreConfig.getBoolean(ConfigurationEnum.showProductBrand)
    private val showMutableQuantity = StoreConfig.getBoolean(ConfigurationEnum.shouldShowMutableQuantityButton)
    private val showWeightOfProduct = StoreConfig.getBoolean(ConfigurationEnum.shouldShowWeightOfProduct)
    private val showRatingStars = StoreConfig.getBoolean(ConfigurationEnum.starAvaliation)
    private val showAlternativePrices = StoreConfig.getBoolean(ConfigurationEnum.showAlternativePrices)

    /**
     * Resolved through WeakLazy on first use; supplies the installment and flag colors.
     */
    private val theme by WeakLazy { StoreTheme.getInstance().mibevelTheme }

    /**
     * Written in createGridLayout from the priced seller's stock and price, then read by
     * createDifferentPriceLayoutGrid, which runs after it. It stays false when createGridLayout
     * returns early.
     */
    private var productIsAvailable = false
    /**
     * View lookups are lazy, so each id is searched only when first touched. Members later called
     * with ?. (moreButtons, the flag images) tolerate a lookup that returns null; the rest are
     * dereferenced directly.
     */
    private val moreButtons by lazy { view.findViewById<View>(R.id.container_add_list_cart) }
    private val discountLayout by lazy { view.findViewById<MibevelDiscountLayout>(R.id.discountContainer) }
    private val favorite by lazy { view.findViewById<CheckBox>(R.id.grid_product_favorite) }
    private val image by lazy { view.findViewById<ImageView>(R.id.grid_product_image) }
    private val flagBottomLeft by lazy { view.findViewById<ImageView>(R.id.grid_product_badge_bottom_left) }
    private val flagMiddleLeft by lazy { view.findViewById<ImageView>(R.id.grid_product_badge_middle_left) }
    private val flagBottomRight by lazy { view.findViewById<ImageView>(R.id.grid_product_badge_bottom_right) }
    private val flagMiddleRight by lazy { view.findViewById<ImageView>(R.id.grid_product_badge_middle_right) }
    private val flagLeft by lazy { view.findViewById<ImageView>(R.id.grid_product_badge_left) }
    private val flagRight by lazy { view.findViewById<ImageView>(R.id.grid_product_badge_right) }
    private val name by lazy { view.findViewById<TextView>(R.id.grid_product_name) }
    private val brand by lazy { view.findViewById<TextView>(R.id.grid_product_brand) }
    private val complement by lazy { view.findViewById<TextView>(R.id.grid_complement_name) }
    private val discount by lazy { view.findViewById<TextView>(R.id.grid_product_discount) }
    private val price by lazy { view.findViewById<TextView>(R.id.grid_product_price) }
    private val installment by lazy { view.findViewById<MibevelTextView>(R.id.grid_product_installment) }
    private val slipSpecialPrice by lazy { view.findViewById<MibevelTextView>(R.id.grid_product_slip_price) }
    private val labelCardInstallment by lazy { view.findViewById<MibevelTextView>(R.id.grid_card_installment) }
    private val flagTextCenter by lazy { view.findViewById<TextView>(R.id.grid_product_badge_text_center) }
    private val flagTextRight by lazy { view.findViewById<TextView>(R.id.grid_product_badge_text_right) }
    private val flagTextLeft by lazy { view.findViewById<TextView>(R.id.grid_product_badge_text_left) }
    private val flagImage by lazy { view.findViewById<ImageView>(R.id.grid_product_badge_image) }
    private val addList by lazy { view.findViewById<Button>(R.id.grid_product_add_list) }
    private val addCart by lazy { view.findViewById<MibevelButton>(R.id.grid_product_buy) }
    private val loading by lazy { view.findViewById<View>(R.id.loadingBar) }
    private val mutableQuantityButton by lazy { view.findViewById<MutableQuantityButton>(R.id.grid_product_quantity) }
    private val colorsView by lazy { view.findViewById<GridProductColorsView>(R.id.grid_product_colors) }
    private val layoutRating by lazy { view.findViewById<View>(R.id.layout_rating) }
    private val tvNumberAvaliation by lazy { view.findViewById<TextView>(R.id.tv_number_avaliation) }
    private val ratingBar by lazy { view.findViewById<SimpleRatingBar>(R.id.rating_bar) }

    /**
     * Compared with product.realId before the quantity button is reset to 0, and written at the
     * end of the full binding.
     */
    private var lastProductId = ""
    private val sizerLayout: RecyclerView by lazy { view.findViewById<RecyclerView>(R.id.grid_product_size) }
    /**
     * Chooses the variation widget in the full cell: 2 builds the size list, 1 shows colorsView,
     * and 0 shows the rating block. Any other value shows none of them.
     */
    private val modalVariationType: Int by lazy { StoreConfig.getInt(ConfigurationEnum.configureGridAdapter) }
    //#region differentPrice
    private val infoContainer: LinearLayout by lazy { view.findViewById<LinearLayout>(R.id.mibevelContainerOtherPrice) }
    private val priceLabelPN: TextView by lazy { view.findViewById<TextView>(R.id.grid_product_price_name_pn) }
    private val pricePn: TextView by lazy { view.findViewById<TextView>(R.id.grid_product_price_pn) }
    private val priceStoreLabel: TextView by lazy { view.findViewById<TextView>(R.id.grid_product_price_label_store) }
    private val priceStoreCard: LinearLayout by lazy { view.findViewById<LinearLayout>(R.id.grid_product_cardInfoPriceStore) }
    private val pricePnCard: LinearLayout by lazy { view.findViewById<LinearLayout>(R.id.grid_product_cardInfoPricePN) }
    /**
     * Specification key whose value list holds the store price shown by showPriceInStore.
     */
    private val PRICE_STORE = "Preço Loja"
    private val priceLabelInCash: TextView by lazy { view.findViewById<TextView>(R.id.grid_product_price_name_incash) }

    //#endregion
    init {
        // Kotlin runs property initializers and init blocks in declaration order, so every config
        // flag above is already set when binding starts here.
        createGridLayout()
    }

    @SuppressLint("SetTextI18n")
    private fun createGridLayout() {
        // A default sku is picked only when skus exist. Otherwise it is null, so the later checks
        // stop before any price work.
        val sku = if (product.skus.isNullOrEmpty()) null else ProductSkuHelper.selectDefaultSku(product)

        if (showProductComplementName) {
            complement.show()
            complement.text = sku?.complementName
        }
        // HORIZONTAL cells fill the parent's height and get a fixed 170dp width. The width update
        // uses ?. and is skipped when layoutParams is null.
        setLayoutParams(view)

        if (widgetType == GridProductAdapter.GridOrientation.HORIZONTAL) {
            view.layoutParams = view.layoutParams?.apply { width = 170.dp }
        }

        // Clicking anywhere on the cell calls onProductUpdated, the same action as the companion's
        // onProductClick.
        view.setOnClickListener {
            listener.onProductUpdated(product)
        }

        setupMoreButtons(view.context)

        if (hasShoppingList) {
            addList.show()
            addList.setOnClickListener {
                // The analytics event is sent before the listener handles the add-to-list action.
                AnalyticsHub.trackAddToWishlist(product, "product_detail")
                listener.clickAddList(product)
            }
        } else {
            addList.hide()
        }
        if (!buyButtonText.isNullOrEmpty()) {
            addCart.text = buyButtonText
            mutableQuantityButton.setLabel(buyButtonText)
        }

        if (hasFavorite) {
            favorite.show()
        } else {
            favorite.hide()
        }

        if (showBrand) brand.show() else brand.hide()
        // Each quantity change is forwarded to onProductAction with notifyItem as both callbacks,
        // so the owner refreshes the cell on either outcome. While the button is loading, addList
        // is hidden; afterwards it returns only when the shopping list is enabled.
        if (showMutableQuantity) {
            mutableQuantityButton.setQuantityListener(object : MutableQuantityButton.QuantityChangeListener {
                override fun onQuantityChanged(quantity: Int) {
                    listener.onProductAction(product, quantity, { notifyItem() }, { notifyItem() }, null)
                }
            })
            mutableQuantityButton.setChangeListener(object : MutableQuantityButton.QuantityStateListener {
                override fun onStateChanged(isLoading: Boolean) {
                    if (isLoading) {
                        addList.hide()
                    } else if (hasShoppingList) {
                        addList.show()
                    }
                }
            })
        }

        // The list-price field gets strike-through before the early returns, so the flag is set
        // even for products without skus.
        discount.paintFlags = discount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // Products with no skus, or whose default sku has no sellers, stop here. Their image,
        // texts, prices and flags are never bound, although the click handlers and button
        // visibility above are already applied.
        if (product.skus.isNullOrEmpty()) return

        if (sku == null || sku.sellers.isEmpty()) return
        // The price, stock and discount values below all come from this seller, while the
        // alternative-price helpers read sellers[0].
        val seller = ProductSkuHelper.findPricedSeller(sku)
        // The spinner is shown, then handed to ViewVisibilityRequestListener on the image request
        // below.
        loading.show()

        // alterSkuImage names a specification whose value replaces the sku image. Names match
        // case-insensitively and the last matching non-null value wins: with alterSkuImage "foto"
        // and specs Foto=a.jpg, FOTO=b.jpg, imageUrl ends as b.jpg.
        val alterSkuImage = StoreConfig.getString(ConfigurationEnum.alterSkuImage)
        var imageUrl = ""
        val specifications = product.OrderedSpecification

        if (alterSkuImage != null && specifications != null) {
            for (spec in specifications) {
                if (spec != null) {
                    if (spec.name.equals(alterSkuImage, true) && spec.value != null)
                        imageUrl = spec.value
                }
            }
        }

        val urlImage = getUrlImage(sku)
        // Falls back to the first sku image when no specification matched or the config is unset;
        // urlImage is null when the sku has no images.
        val imageSource = if (imageUrl == "" || alterSkuImage == null) urlImage else imageUrl

        val loadImage = Glide.with(image)
            .load(imageSource)

        loadImage
            .listener(ViewVisibilityRequestListener(loading))
            .into(image)

        // A resumed cell keeps only the image. The listed views are hidden, including the loading
        // bar, right after the image request starts.
        if (isResumed) {
            moreButtons.hide()
            discountLayout.hide()
            favorite.hide()
            name.hide()
            brand.hide()
            complement.hide()
            discount.hide()
            price.hide()
            installment.hide()
            slipSpecialPrice.hide()
            labelCardInstallment.hide()
            flagTextCenter.hide()
            addList.hide()
            addCart.hide()
            loading.hide()
            mutableQuantityButton.hide()
            colorsView.hide()
            layoutRating.hide()
            tvNumberAvaliation.hide()
            ratingBar.hide()
            infoContainer.hide()
        } else {
            val nameResumed = product.name
            name.text = nameResumed
            // For retail-store-only products, the configured shelf text, when set, overrides the
            // buyButtonText applied earlier.
            if (isRetailStoreOnly(product) && !TextUtils.isEmpty(hasBuyButtonTextInShelf)) {
                addCart.text = hasBuyButtonTextInShelf
            }

            when (modalVariationType) {
                2 -> {
                    // Size mode needs a variation of type 1. Without one, createGridLayout returns
                    // here, so brand, prices, quantity button, flags, favorite and alternative
                    // prices are not bound.
                    val orderedVariations = product.OrderedVarations
                    val isSize = orderedVariations?.firstOrNull { it.type == 1 } ?: return

                    val variationSizes = arrayListOf<VariationSize>()
                    // Collects each sku's first value for that variation, lowercased with the
                    // default locale and paired with the sku's availability. The contains check
                    // drops repeats according to VariationSize equality, and lowercasing makes "P"
                    // and "p" the same text.
                    product.skus.forEach { s ->
                        s?.variations?.get(isSize.name)?.get(0)?.lowercase(java.util.Locale.getDefault())?.let {
                            val variation = VariationSize(it, s.isAvailable())
                            if (variationSizes.contains(variation).not()) {
                                variationSizes.add(variation)
                            }
                        }
                    }

                    sizerLayout.adapter = ProductSizeAdapter(product, variationSizes)
                    sizerLayout.layoutManager = LinearLayoutManager(sizerLayout.context, LinearLayoutManager.HORIZONTAL, false)
                    sizerLayout.show()
                }
                1 -> {
                    colorsView.show()
                }
                0 -> {
                    // Shown only when ratingResume is set. The count and average fall back to 0
                    // when missing, and the string comes from the application's resources rather
                    // than the view's context.
                    if (product.ratingResume != null) {
                        layoutRating.show()
                        val ctx = MibevelApplication.getInstance()

                        tvNumberAvaliation.text = ctx.resources.getString(
                            R.string.COMMENTS_NUMBER_AVALIATION,
                            product.RatingResume.Count ?: 0
                        )

                        ratingBar.rating = product.RatingResume.Average ?: 0f
                    }
                }
            }

            if (showBrand)
                brand.text = product.brand
            else
                brand.hide()

            // The percent is round(100 - Price / ListPrice * 100) and stays 0 when ListPrice is 0,
            // which avoids dividing by zero. Example: Price 80, ListPrice 120 gives 100 - 66.67 =
            // 33.33, rounded to 33. A price above the list price gives a negative percent.
            var discountPercent = 0
            if (seller.ListPrice != 0f)
                discountPercent = Math.round(100 - ((seller.Price / seller.ListPrice) * 100))

            discountLayout.setDiscountPercent(discountPercent)

            val bestInstallment = seller.BestInstallment

            // Available means positive stock and positive price. A special price replaces the
            // price text and puts its description in slipSpecialPrice; the installment line is set
            // in both branches. The struck-through list price appears only when it is above the
            // selling price.
            productIsAvailable = seller.Quantity > 0 && seller.Price > 0
            if (productIsAvailable) {
                slipSpecialPrice.show()
                if (seller.SpecialPrice != null) {
                    price.text = formatCurrency(seller.SpecialPrice.price ?: 0f)
                    slipSpecialPrice.text = seller.SpecialPrice.descriptionAddProductModal
                    setBestInstallment(installment, sku, bestInstallment)
                } else {
                    setBestInstallment(installment, sku, bestInstallment)
                    price.text = formatCurrency(seller.Price)
                    slipSpecialPrice.hide()
                }
                addCart.isEnabled = true
                addCart.setColor(3) // TODO: alterar cor
                if (seller.ListPrice > seller.Price) {
                    discount.text = formatCurrency(seller.ListPrice)
                    discount.show()
                } else {
                    discount.hide()
                }
            } else {
                // For unavailable products, the discount, installment and price fields show
                // unavailable text and the buy button is disabled.
                discount.setText(R.string.PRODUCT_UNAVAILABLE)
                installment.setText(R.string.PRODUCT_UNAVAILABLE)
                price.setText(R.string.UNAVAILABLE)
                addCart.isEnabled = false
                addCart.setColor(4, ContextCompat.getColor(addCart.context, R.color.smoke))
            }

            // The same availability test, combined with the config flag, swaps addCart for the
            // quantity button.
            if (seller.Quantity > 0 && seller.Price > 0 && showMutableQuantity) {
                mutableQuantityButton.show()
                addCart.hide()
                if (lastProductId != product.realId) {
                    mutableQuantityButton.setQuantity(0)
                }
                // The tag ties the button to this product object. When the IO fetch returns, the
                // result is applied only if the tag is still the same instance (===), so a late
                // answer for a view rebound to another product is dropped. A failed fetch gives
                // null, which ends loading and leaves the quantity unchanged.
                mutableQuantityButton.setLoading(true)
                mutableQuantityButton.setTag(R.id.grid_product_quantity, product)
                CoroutineScope(Dispatchers.IO).launch {
                    val quantity = try {
                        listener.getProductQuantity(product)
                    } catch (e: Exception) {
                        null
                    }
                    withContext(Dispatchers.Main) {
                        if (mutableQuantityButton.getTag(R.id.grid_product_quantity) === product) {
                            if (quantity != null) mutableQuantityButton.setQuantity(quantity) else mutableQuantityButton.setLoading(false)
                        }
                    }
                }
            } else {
                mutableQuantityButton.hide()
                addCart.show()
            }

            colorsView.bindProduct(product)

            // Every image badge is cleared to transparent and the center text badge is hidden
            // before flags are applied, so images from an earlier binding of this view don't
            // remain.
            flagBottomLeft?.setImageResource(R.color.transparent)
            flagBottomRight?.setImageResource(R.color.transparent)
            flagLeft?.setImageResource(R.color.transparent)
            flagMiddleLeft?.setImageResource(R.color.transparent)
            flagMiddleRight?.setImageResource(R.color.transparent)
            flagRight?.setImageResource(R.color.transparent)
            flagImage?.setImageResource(R.color.transparent)
            flagTextCenter.hide()

            // A null Collection counts as empty. Positions that fall into else leave element null,
            // so nothing loads for them.
            for (flag in product.Collection ?: listOf()) {
                var element: ImageView? = null
                // The bottom positions show a text badge when the flag has text, otherwise an image badge
                when (flag.position) {
                    CollectionFlag.Position.Left -> element = flagLeft
                    CollectionFlag.Position.Right -> element = flagRight
                    CollectionFlag.Position.BottomRight -> {
                        if (!flag.text.isNullOrEmpty()) {
                            setTagText(flag, flagTextRight)
                            continue
                        } else {
                            // The bottom positions `continue` before the isActive check. A flag
                            // with text is therefore shown even when inactive, while image badges
                            // need isActive.
                            element = flagBottomRight
                        }
                    }
                    CollectionFlag.Position.BottomLeft -> {
                        if (!flag.text.isNullOrEmpty()) {
                            setTagText(flag, flagTextLeft)
                            continue
                        } else {
                            element = flagBottomLeft
                        }
                    }
                    CollectionFlag.Position.BottomCenter -> {
                        if (!flag.text.isNullOrEmpty()) {
                            setTagText(flag, flagTextCenter)
                            continue
                        } else {
                            element = flagImage
                        }
                    }
                    CollectionFlag.Position.MiddleRight -> element = flagMiddleRight
                    CollectionFlag.Position.MiddleLeft -> element = flagMiddleLeft
                    else -> {
                    }
                }
                // Image badges load through Glide only for active flags and only when a view was
                // mapped for the position.
                if (flag.isActive) {
                    element?.let { imageView ->
                        Glide.with(imageView).load(flag.image).into(imageView)
                    }
                }
            }

            if (hasFavorite) {
                // Favorite state is bound by the helper only when favorites are enabled, after the
                // earlier show.
                FavoriteCheckBoxHelper.bindFavoriteCheckBox(favorite.context, favorite, product)
            }
            // A null realId is stored as an empty string.
            lastProductId = product.realId ?: ""
            // Runs last because it reads productIsAvailable and may overwrite the price text set
            // above through updatePriceWithDiscount.
            createDifferentPriceLayoutGrid(showAlternativePrices, product, sku)
        }
    }

    /**
     * The hide flag hides both installment fields. A count above 1 shows count and value through a
     * string resource chosen by showAlternativePrices, plus the card label when it is not blank.
     * Otherwise it shows the measurement price, or hides the field. A null count is treated as 1,
     * so count null or 1 takes the measurement path.
     */
    private fun setBestInstallment(view: MibevelTextView, sku: Sku, best: BestInstallment) {
        if (hideInstallments) {
            view.hide()
            labelCardInstallment.hide()
            return
        }
        if ((best.count ?: 1) > 1) {
            view.text = installment.context.getString(
                if (showAlternativePrices) R.string.product_installment_without_price else R.string.product_installment_with_price,
                best.count,
                formatCurrency(best.value)
            )
            view.applyColorRole(theme.installmentPriceColor.formattedColor, null)
            view.show()
            if (!best.installmentLabelProductCard.isBlank() && best.installmentLabelProductCard.isNotEmpty()) {
                labelCardInstallment.show()
                labelCardInstallment.text = best.installmentLabelProductCard
                labelCardInstallment.applyColorRole(theme.installmentPriceColor.formattedColor, null)
            } else {
                labelCardInstallment.hide()
            }
        } else {
            // The measurement line needs the weight flag, a non-empty unit and a positive
            // measurementPrice. It returns early so the card label stays shown.
            if (showWeightOfProduct && !sku.measurementUnit.isNullOrEmpty() && sku.measurementPrice > 0) {
                view.text = installment.context.getString(
                    R.string.text_measurement_per_unit,
                    formatCurrency(sku.measurementPrice),
                    sku.measurementUnit
                )
                view.applyColorRole(theme.installmentPriceColor.formattedColor, null)
                labelCardInstallment.show()
                view.show()
                return
            } else {
                view.hide()
            }
            labelCardInstallment.hide()
        }
    }

    /**
     * Returns the first image's URL, or null when the sku has no images.
     */
    private fun getUrlImage(sku: Sku): String? {
        return sku.images.firstOrNull()?.url
    }

    @SuppressLint("SetTextI18n")
    private fun checkToShowBuyButton(): Boolean {
        // Buy buttons are allowed when the first sku is not flagged isMileLia and either the
        // shopping list or buy-in-shelf is enabled; null skus or a null flag count as not flagged.
        return ((!(product.skus?.firstOrNull()?.isMileLia ?: false)) && (hasShoppingList || hasBuyButton))
    }

    /**
     * A flag's own colors take priority over the theme's discount-flag colors. A null view makes
     * every step a no-op.
     */
    private fun setTagText(flag: CollectionFlag, view: TextView?) {
        view?.setTextColor((flag.textColor ?: theme.discountFlagTextColor).formattedColor)
        view?.setBackgroundColor((flag.backgroundColor ?: theme.discountFlagColor).formattedColor)
        view?.text = flag.text
        view?.show()
    }

    /** Shows the buy buttons when they apply and wires the buy action. */
    private fun setupMoreButtons(context: Context) {
        if (checkToShowBuyButton()) {
            moreButtons?.show()
            // return@setOnClickListener ends the click after the alert is shown, so the product is
            // added only from the alert's callback and not a second time here.
            addCart.setOnClickListener {
                if (isRetailStoreOnly(product)) {
                    RetailStoreAlert.showRetailAlert(context) {
                        listener.onAddProduct(product)
                    }
                    return@setOnClickListener
                }
                listener.onAddProduct(product)
            }
        } else {
            moreButtons?.hide()
        }
    }

    /**
     * Retail-only when the default sku's priced seller says so, or when the product's own flag is
     * true. A null on either side counts as false.
     */
    private fun isRetailStoreOnly(product: Product): Boolean {
        val retailStoreOnly =
            ProductSkuHelper.findPricedSeller(ProductSkuHelper.selectDefaultSku(product)).retailStoreOnly
                ?: false
        return retailStoreOnly || (product.isRetailOnlyStore == true)
    }

    //#region differentPrice

    private fun createDifferentPriceLayoutGrid(showAlternativePrices: Boolean, product: Product, sku: Sku) {
        // Each branch assigns the one view hidden at the end. With alternative prices off, the
        // store and PN cards are hidden. If the product is available, the labels, PN price and
        // store price show and the list-price field is hidden. If it is unavailable, those views
        // and the in-cash label are hidden.
        val hiddenView: View
        if (showAlternativePrices) {
            if (productIsAvailable) {
                priceLabelInCash.show()
                priceLabelPN.show()
                priceStoreCard.show()

                if (widgetType == GridProductAdapter.GridOrientation.HORIZONTAL) {
                    view.layoutParams = view.layoutParams?.apply { width = 170.dp }
                }

                // The PN price uses sellers[0], not the priced seller chosen in createGridLayout.
                pricePn.text = pricePn.context.getString(
                    R.string.productListPN,
                    formatCurrency(sku.sellers[0].Price)
                )

                // Any tearse entry makes updatePriceWithDiscount replace the price text set
                // earlier.
                if (sku.sellers[0].tearse.isNotEmpty()) {
                    updatePriceWithDiscount(sku)
                }

                val storePrice = product.Specifications[PRICE_STORE]
                if (storePrice != null && storePrice.isNotEmpty()) {
                    showPriceInStore(storePrice, priceStoreLabel)
                } else {
                    priceStoreLabel.hide()
                }
                hiddenView = discount
            } else {
                priceStoreLabel.hide()
                discount.hide()
                pricePnCard.hide()
                priceLabelPN.hide()
                priceStoreCard.hide()
                hiddenView = priceLabelInCash
            }
        } else {
            priceStoreCard.hide()
            hiddenView = pricePnCard
        }
        hiddenView.hide()
    }

    private fun updatePriceWithDiscount(sku: Sku) {
        // Reads the first parameter of the first tearse effect as a percent. Example: Price 200
        // and value "10" give 20 off, so the price shows 180. A missing link in the chain gives 0,
        // which leaves the amount unchanged.
        val discountPrice = sku.sellers[0].tearse.first()?.effect?.parameters?.first()?.value?.toFloat() ?: 0F
        val discountPercentPrice = (discountPrice / 100) * sku.sellers[0].Price
        price.text = formatCurrency(sku.sellers[0].Price - discountPercentPrice)
    }

    private fun showPriceInStore(storePrice: List<String>, priceStoreLabel: TextView?) {
        // Strips square brackets from the first entry, turning "[129,90]" into "129,90", then adds
        // the currency symbol. Setting paintFlags to 0 clears any strike-through on the label.
        val price = storePrice.first().toString().replace("[", "").replace("]", "")
        priceStoreLabel?.text = priceStoreLabel?.context?.getString(R.string.productListStorePrice, price.withCurrencySymbol())
        priceStoreLabel?.paintFlags = 0
        priceStoreLabel?.show()
    }

    //#endregion differentPrice

    private fun setLayoutParams(view: View) {
        // Only HORIZONTAL cells are changed. Unlike the width updates, this reads
        // view.layoutParams without ?., so it needs layoutParams to be set already.
        if (widgetType == GridProductAdapter.GridOrientation.HORIZONTAL) view.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
