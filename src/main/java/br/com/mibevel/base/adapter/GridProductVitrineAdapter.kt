/*
 * Binds a list of products into grid product cards for a RecyclerView, and DiffUtil matches items
 * by id. Store settings are read from StoreConfig once, when the adapter is built, and they decide
 * which parts each card shows: add-to-cart or shopping-list buttons, favorite, brand,
 * installments, a quantity stepper, rating, colors or sizes, and alternative prices. Each
 * ViewHolder looks up its views lazily. In bind it fills them from the product's default SKU and
 * that SKU's priced seller, clearing flag views first because holders are reused. User actions go
 * out through the ProductActions listener, and cart quantities are fetched on the adapter's
 * HandlerThread and then posted back to the card's view.
 */
package br.com.mibevel.base.adapter

import app.action.AddProductHandler
import analytics.AnalyticsHub
import android.graphics.Paint
import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.base.dialog.RetailStoreAlert
import br.com.mibevel.base.widget.MibevelDiscountLayout
import br.com.mibevel.cart.manager.CartProductManager
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.favorite.FavoriteCheckBoxHelper
import br.com.mibevel.product.widget.GridProductColorsView
import br.com.mibevel.product.widget.ProductSizeAdapter
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.BestInstallment
import br.com.mibevel.provider.model.CollectionFlag
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.OrderVariation
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import br.com.mibevel.utils.ui.helper.ViewVisibilityRequestListener
import br.com.mibevel.utils.ui.widget.MibevelButton
import br.com.mibevel.utils.ui.widget.MibevelTextView
import br.com.mibevel.utils.ui.widget.MutableQuantityButton
import app.callbacks.ProductActions
import com.google.gson.Gson
import com.bumptech.glide.Glide
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import app.config.ConfigRetailStoreDialog
import modules.ModuleRegistry
import product.seller.ProductSkuHelper
import gift.model.VariationSize
import org.greenrobot.eventbus.EventBus
import ui.hide
import ui.show
import app.util.WeakLazy
import java.util.Locale

/**
 * The listener receives every user action from the cards: opening a product, adding to cart or to
 * a list, changing a quantity. It also supplies the current cart quantity of a product.
 */
class GridProductVitrineAdapter(internal val listener: ProductActions) :
    ListAdapter<Product, GridProductVitrineAdapter.ViewHolder>(ProductDiffCallback()) {

    /**
     * Items count as the same product when their ids match. Their contents count as unchanged when
     * Product.equals returns true, so a changed product with the same id rebinds in place instead
     * of being removed and inserted.
     */
    class ProductDiffCallback : DiffUtil.ItemCallback<Product>() {
        override fun areItemsTheSame(oldItem: Product, newItem: Product): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Product, newItem: Product): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Shared by all holders. Each bind overwrites it with its own product's stock and price result
     * and then reads it back within that same bind call.
     */
    private var available: Boolean = false

    /**
     * Binding is fully delegated to the holder, which reads every store setting through the outer
     * adapter.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(getItem(position))
    }

    //Feature Toggles
    protected val handlerThread = HandlerThread(GridProductVitrineAdapter::class.java.simpleName)
    /**
     * Is true only when the shopping-list module is registered, its "addToShoppingList" object
     * casts to AddProductHandler, and that handler reports enabled. A missing module or a failed
     * cast gives false.
     */
    internal val shoppingListEnabled: Boolean = ModuleRegistry.getModule(ModuleName.SHOPPING_LIST)?.
            createObject("addToShoppingList", null).
            run {  this as? AddProductHandler  }?.
            isEnabled ?: false
    /**
     * Together with shoppingListEnabled, this decides whether the more-buttons area is shown at
     * all.
     */
    private val hasBuyInShelf = StoreConfig.getBoolean(ConfigurationEnum.hasBuyInShelf)
    /**
     * The retail-store dialog config is parsed from JSON with Gson, and only its plpButtonText is
     * kept. It is null when the config entry is absent. When non-empty, bind puts it on the
     * add-to-cart button of retail-only products.
     */
    private val retailStoreAlert = StoreConfig.getJsonObject(ConfigurationEnum.configRetailStoreAlert)?.let {
        Gson().fromJson(it, ConfigRetailStoreDialog::class.java)
    } ?.run {
        plpButtonText
    }

    private val hasFavorite = StoreConfig.getBoolean(ConfigurationEnum.hasFavorite)
    private val buyButtonText = StoreConfig.getString(ConfigurationEnum.buyButtonText)
    private val showComplementName = StoreConfig.getBoolean(ConfigurationEnum.hasShowProductComplementName)
    private val hideInstallment: Boolean = StoreConfig.getBoolean(ConfigurationEnum.hideInstallmentOnProducts)
    private val showBrand: Boolean = StoreConfig.getBoolean(ConfigurationEnum.showProductBrand)
    private val showMutableQuantity: Boolean = StoreConfig.getBoolean(ConfigurationEnum.shouldShowMutableQuantityButton)
    private val showWeight: Boolean = StoreConfig.getBoolean(ConfigurationEnum.shouldShowWeightOfProduct)
    private val showStarRating: Boolean = StoreConfig.getBoolean(ConfigurationEnum.starAvaliation)
    /**
     * The theme is fetched from StoreConfig on first use through WeakLazy. It supplies the
     * installment text color and the default flag colors.
     */
    private val theme: MibevelTheme by WeakLazy { StoreConfig.getTheme() }

    /**
     * This key is looked up in product.Specifications to find the value shown as the store price
     * label.
     */
    private val storeLabel = "Preço Loja"

    /**
     * The thread must be started here, before any bind runs, because bind builds a Handler on
     * handlerThread.looper, and the looper exists only once the thread is running.
     */
    init {
        handlerThread.start()
        if (showMutableQuantity) {
            CartProductManager.CartProductManagerFactory.create().changeSubject.subscribe { }
        }
    }

    /**
     * The priced seller of the default SKU wins when its retailStoreOnly is true. Otherwise the
     * product-level flag decides. A null flag at either level counts as false.
     */
    private fun isRetailOnlyProduct(product: Product): Boolean {
        val sku = ProductSkuHelper.selectDefaultSku(product)
        val seller = ProductSkuHelper.findPricedSeller(sku)

        return if (seller.retailStoreOnly == true) {
            true
        } else {
            product.isRetailOnlyStore == true
        }
    }

    /**
     * Inner, so it can read the adapter's settings and listener through outer(). Views are found
     * on first access and then cached for the life of the holder.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * This is set at the start of every bind. Click handlers and the background quantity
         * callback read it, so they always act on the product the holder currently shows.
         */
        internal lateinit var product: Product
        private val moreButtons by lazy { view.findViewById<View>(R.id.more_buttons) }
        private val discountLayout by lazy { view.findViewById<MibevelDiscountLayout>(R.id.discountLayout) }
        private val favorite by lazy { view.findViewById<CheckBox>(R.id.favorite) }
        private val image by lazy { view.findViewById<ImageView>(R.id.image) }
        /**
         * flagBottomLeft is bound to id flag_bottom_right, and flagBottomRight to
         * flag_bottom_left.
         */
        private val flagBottomLeft by lazy { view.findViewById<ImageView>(R.id.flag_bottom_right) }
        private val flagMiddleLeft by lazy { view.findViewById<ImageView>(R.id.flag_left_left_middle) }
        private val flagBottomRight by lazy { view.findViewById<ImageView>(R.id.flag_bottom_left) }
        private val flagMiddleRight by lazy { view.findViewById<ImageView>(R.id.flag_right_right_middle) }
        private val flagLeft by lazy { view.findViewById<ImageView>(R.id.flag_top_left) }
        private val flagRight by lazy { view.findViewById<ImageView>(R.id.flag_top_right) }
        private val name by lazy { view.findViewById<TextView>(R.id.name) }
        private val brand by lazy { view.findViewById<TextView>(R.id.tvBrand) }
        private val complement by lazy { view.findViewById<TextView>(R.id.complement) }
        private val discount by lazy { view.findViewById<TextView>(R.id.discount) }
        private val price by lazy { view.findViewById<TextView>(R.id.price) }
        private val installment by lazy { view.findViewById<MibevelTextView>(R.id.installment) }
        private val slipSpecialPrice by lazy { view.findViewById<MibevelTextView>(R.id.slipSpecialPrice) }
        private val labelCardInstallment by lazy { view.findViewById<MibevelTextView>(R.id.card_label_installment) }
        private val flagText by lazy { view.findViewById<TextView>(R.id.flag_text) }
        internal val addList by lazy { view.findViewById<Button>(R.id.addList) }
        private val addCart by lazy { view.findViewById<MibevelButton>(R.id.addCart) }
        private val loading by lazy { view.findViewById<View>(R.id.pb_loading) }
        private val flagTextCenter by lazy { view.findViewById<TextView>(R.id.flag_text_center) }
        private val flagTextRight by lazy { view.findViewById<TextView>(R.id.flag_text_right) }
        private val flagTextLeft by lazy { view.findViewById<TextView>(R.id.flag_text_left) }
        private val flagImage by lazy { view.findViewById<ImageView>(R.id.flag_image) }
        private val mutableQuantityButton by lazy { view.findViewById<MutableQuantityButton>(R.id.mqb) }
        private val colorsView by lazy { view.findViewById<GridProductColorsView>(R.id.colorsview) }
        private val layoutRating by lazy { view.findViewById<View>(R.id.rating_layout) }
        private val tvNumberAvaliation by lazy { view.findViewById<TextView>(R.id.tvNumberAvaliations) }
        private val ratingBar by lazy { view.findViewById<SimpleRatingBar>(R.id.ratingBar) }
        /**
         * This is the realId of the last bound product. An empty string means none yet. bind
         * resets the quantity stepper to 0 only when the new product's realId differs.
         */
        private var lastRealId = ""
        private val sizerLayout by lazy {view.findViewById<RecyclerView>(R.id.sizesLayout)}
        // 0 = rating, 1 = colors, 2 = sizes
        private val modalVariationType by lazy { StoreConfig.getInt(ConfigurationEnum.modalVariationType) }
        private val priceLabelPN by lazy { view.findViewById<TextView>(R.id.priceLabelPN) }
        private val pricePn by lazy { view.findViewById<TextView>(R.id.pricePn) }
        private val priceStoreLabel by lazy { view.findViewById<TextView>(R.id.priceLabelUnity) }
        private val priceStoreDiscountLabel by lazy { view.findViewById<TextView>(R.id.priceLabelUnityDiscount) }
        private val priceStoreCard by lazy { view.findViewById<LinearLayout>(R.id.priceUnity) }
        private val pricePnCard by lazy { view.findViewById<LinearLayout>(R.id.pricePnCard) }
        private val infoContainer by lazy { view.findViewById<LinearLayout>(R.id.infoContainer) }
        private val adapterGridProductPriceContainer by lazy { view.findViewById<View>(R.id.adapter_grid_product_price_container) }

        /**
         * Runs on the UI thread, reached through itemView.post after the quantity lookup on the
         * handler thread has finished.
         */
        fun onQuantityChanged(quantity: Int) {
            mutableQuantityButton.setQuantity(quantity)
        }


        /**
         * This is wired to the addList button, which is shown only when the shopping list is
         * enabled.
         */
        fun onProductSelected(adapter: GridProductVitrineAdapter) {
            adapter.listener.onProductUpdated(product)
        }

        /**
         * The analytics event is tracked before the listener opens the product, so it is recorded
         * even if opening moves away from the list.
         */
        fun onProductDetailClick(holder: GridProductVitrineAdapter.ViewHolder, adapter: GridProductVitrineAdapter) {
            AnalyticsHub.trackEvent("product_detail")
            adapter.listener.onProductOpened(holder.product)
        }
        /**
         * Both the add-to-cart button and the quantity stepper's change listener route here. For a
         * retail-only product, onAddProduct is passed as the RetailStoreAlert callback instead of
         * being called directly.
         */
        fun onMoreButtonsClick(adapter: GridProductVitrineAdapter, holder: ViewHolder, view: View) {
            if (adapter.isRetailOnlyProduct(holder.product)) {
                RetailStoreAlert.showRetailAlert(view.context) {
                    adapter.listener.onAddProduct(holder.product)
                }
            } else {
                adapter.listener.onAddProduct(holder.product)
            }
        }

        /**
         * Branches are tried in order. If installments are hidden, nothing shows. Next, an
         * installment count above 1 shows it; a null count is treated as 1 and falls through. Then
         * the weight price shows when it is enabled and the SKU has a unit and a positive price.
         * Otherwise both views are hidden.
         */
        private fun bindInstallment(view: MibevelTextView, sku: Sku, bestInstallment: BestInstallment) {
            val adapter = outer()
            when {
                adapter.hideInstallment -> {
                    view.hide()
                    labelCardInstallment.hide()
                }
                // For example, count 3 with value 33.33 fills installment_value with 3 and the
                // formatted 33.33. The card label appears beside it only when the installment
                // carries a non-blank label.
                !adapter.hideInstallment && (bestInstallment.count ?: 1) > 1 -> {
                    view.text = installment.context.getString(
                        R.string.installment_value,
                        bestInstallment.count,
                        CurrencyFormatter.formatCurrency(bestInstallment.value)
                    )
                    view.applyColorRole(adapter.theme.installmentPriceColor.formattedColor, null)
                    view.show()
                    if (bestInstallment.installmentLabelProductCard.isNotBlank() && bestInstallment.installmentLabelProductCard.isNotEmpty()) {
                        labelCardInstallment.show()
                        labelCardInstallment.text = bestInstallment.installmentLabelProductCard
                        labelCardInstallment.applyColorRole(adapter.theme.installmentPriceColor.formattedColor, null)
                    } else {
                        labelCardInstallment.hide()
                    }
                }
                // For example, measurementPrice 12.5 with unit "kg" fills measurement_price with
                // the formatted 12.5 and "kg". This applies only when no multi-installment text
                // was shown.
                adapter.showWeight && !sku.measurementUnit.isNullOrEmpty() && sku.measurementPrice > 0f -> {
                    view.text = installment.context.getString(
                        R.string.measurement_price,
                        CurrencyFormatter.formatCurrency(sku.measurementPrice),
                        sku.measurementUnit
                    )
                    view.applyColorRole(adapter.theme.installmentPriceColor.formattedColor, null)
                    // The card label has no text for the weight price, so it is hidden here.
                    labelCardInstallment.hide()
                    view.show()
                }
                else -> {
                    view.hide()
                    labelCardInstallment.hide()
                }
            }
        }


        /**
         * Listeners and the setting-driven visibility toggles are applied first, before any early
         * return. Then the default SKU and its priced seller drive the image, the variation area,
         * the name, prices, the quantity stepper, collection flags, the favorite, the rating and
         * alternative prices, in that order.
         */
        fun bind(product: Product) {
            this.product = product
            val adapter = outer()
            itemView.setOnClickListener {
                onProductDetailClick(this@ViewHolder, adapter)
            }
            // Only the first SKU is checked. Null or empty skus give false.
            val isMileLia = product.skus?.firstOrNull()?.isMileLia == true

            // The button row is hidden when neither the shopping list nor buy-in-shelf is on, or
            // when the first SKU is marked isMileLia. The addCart click is wired only when the row
            // is shown.
            if ((!adapter.shoppingListEnabled && !adapter.hasBuyInShelf) || isMileLia) {
                moreButtons.hide()
            } else {
                moreButtons.show()
                addCart.setOnClickListener {
                    onMoreButtonsClick(adapter, this@ViewHolder, itemView)
                }
            }

            if (adapter.shoppingListEnabled) {
                addList.show()
                addList.setOnClickListener {
                    onProductSelected(adapter)
                }
            } else {
                addList.hide()
            }

            // A null or empty buyButtonText keeps the layout's own text on both the button and the
            // stepper label. The retail alert text later in bind can still replace the button
            // text.
            if (adapter.buyButtonText.isNullOrEmpty().not()) {
                addCart.text = adapter.buyButtonText
                mutableQuantityButton.setLabel(adapter.buyButtonText)
            }

            if (adapter.hasFavorite) {
                favorite.show()
            } else {
                favorite.hide()
            }

            // This only sets the default visibility. Later in bind, the brand is hidden again when
            // the product has no brand.
            if (adapter.showBrand) {
                brand.show()
            } else {
                brand.hide()
            }
            // A quantity change reports the new quantity through onProductAction with the other
            // arguments null. The change listener goes the same way as a tap on add-to-cart.
            if (adapter.showMutableQuantity) {
                mutableQuantityButton.setQuantityListener { quantity ->
                    adapter.listener.onProductAction(this@ViewHolder.product, quantity, null, null, null)
                }
                mutableQuantityButton.setChangeListener {
                    onMoreButtonsClick(adapter, this@ViewHolder, itemView)
                }
            }

            // OR-ing the flag in is idempotent, so repeated binds of a recycled holder leave the
            // strike-through set once.
            discount.paintFlags = discount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            // With no SKUs there is nothing to price. bind stops here, after the listeners and
            // toggles above, and leaves the image, prices and flags as they are.
            if (product.skus == null || product.skus.isEmpty()) {
                    return
            }

            val sku = ProductSkuHelper.selectDefaultSku(product)

            // The priced seller lookup below needs at least one seller, so a SKU without sellers
            // ends the bind here too.
            if (sku.sellers.isEmpty()) {
                return
            }

            val seller = ProductSkuHelper.findPricedSeller(sku)
            // The loading view is shown before the image request and is passed to
            // ViewVisibilityRequestListener with that request.
            loading.show()

            // If the alterSkuImage setting names a specification, the value of the last matching
            // specification with a non-null value becomes the image URL. Otherwise the default
            // SKU's first image URL is used, and a SKU with no images gives a null URL.
            val productVariation = StoreConfig.getString(ConfigurationEnum.alterSkuImage)
            var productAlter = ""
            val specifications = product.OrderedSpecification
            if (productVariation != null && specifications != null) {
                for (i in specifications) {
                    if (i != null && i.name.equals(productVariation, ignoreCase = true))
                        if (i.value != null) productAlter = i.value
                }
            }
            val productImage = sku.images.firstOrNull()?.url
            val imgpd = if (productAlter != "" && productVariation != null) productAlter else productImage

            Glide.with(image)
                    .load(imgpd)
                    .listener(ViewVisibilityRequestListener(loading))
                    .into(image)

            // The variation area to show is chosen by the store-wide modalVariationType. Any value
            // other than 0, 1 or 2 shows none of them.
            when (modalVariationType) {
                // The rating layout shown here is not final. The star-rating block near the end of
                // bind shows or hides layoutRating again.
                0 -> {
                    layoutRating.show()
                    if (product.ratingResume != null) {
                        layoutRating.show()
                        val resources = MibevelApplication.getInstance().resources
                        tvNumberAvaliation.text = resources.getString(R.string.number_of_avaliations, product.RatingResume.Count ?: 0)
                        ratingBar.rating = product.RatingResume.Average ?: 0.0f
                    }
                }
                1 ->  colorsView.show()

                2 -> {
                    // A product with no type-1 variation skips the size list and binds the rest.
                    val sizerVariation = product.OrderedVarations?.firstOrNull(){it.type == OrderVariation.Type.Size}
                    if (sizerVariation != null) {

                    val sizes = arrayListOf<VariationSize>()
                    // Each SKU contributes the first value of its variation under the size
                    // variation's name, lowercased, together with its availability. An entry is
                    // skipped when sizes already contains an equal one.
                    product.skus.forEach { eachSku ->
                        eachSku?.variations?.get(sizerVariation.name)?.get(0)?.let {
                            val variationSize = VariationSize(it.lowercase(Locale.getDefault()), eachSku.isAvailable())
                            if (!sizes.contains(variationSize)) {
                                sizes.add(variationSize)
                            }
                        }
                    }
                    // A new ProductSizeAdapter and layout manager are set on every bind, so the
                    // list always reflects the current product's sizes.
                    sizerLayout.adapter = ProductSizeAdapter(product, sizes)
                    sizerLayout.layoutManager = LinearLayoutManager(sizerLayout.context, RecyclerView.HORIZONTAL, false)
                    sizerLayout.show()
                    }
                }

            }


            name.text = product.name

            // Only a retail-only product gets the configured retail button text. Other products
            // keep the text set earlier in bind.
            if (adapter.isRetailOnlyProduct(product) && !TextUtils.isEmpty(adapter.retailStoreAlert)) {
                addCart.text = adapter.retailStoreAlert
            }

            if (adapter.showComplementName) {
                complement.show()
                complement.text = sku.complementName
            } else {
                complement.hide()
            }

            // This overrides the earlier brand.show(): with showBrand on but an empty or null
            // brand, the brand view ends up hidden.
            if (adapter.showBrand && !product.brand.isNullOrEmpty()) {
                brand.text = product.brand
            } else {
                brand.hide()
            }

            // A zero list price gives 0% and avoids dividing by zero. For example, Price 80 and
            // ListPrice 100 give round(100 - 80 / 100 * 100) = 20.
            if (seller.ListPrice == 0f) {
                discountLayout.setDiscountPercent(0)
            } else {
                discountLayout.setDiscountPercent(Math.round(100 - seller.Price / seller.ListPrice * 100))
            }
            val bestInstallment = seller.BestInstallment
            // A product counts as available only with positive stock and a positive price. This
            // result decides the price texts here and the alternative prices block below.
            adapter.available = (seller.Quantity > 0 && seller.Price > 0)

            if (adapter.available) {
                slipSpecialPrice.show()
                // A special price replaces the seller price on the card, and a null special amount
                // shows as 0. Its modal description goes into slipSpecialPrice.
                if (seller.SpecialPrice != null) {
                    price.text = CurrencyFormatter.formatCurrency(seller.SpecialPrice.price ?: 0f)
                    slipSpecialPrice.text = seller.SpecialPrice.descriptionAddProductModal
                    bindInstallment(installment, sku, bestInstallment)
                } else {
                    installment.run { bindInstallment(this, sku, bestInstallment) }
                    price.text = CurrencyFormatter.formatCurrency(seller.Price)
                }

                addCart.isEnabled = true
                addCart.setColor(3)
                // The list price is shown, struck through, only when it is higher than the price.
                // Otherwise the discount view gets the informe_cep text.
                if (seller.ListPrice > seller.Price) {
                    discount.text = CurrencyFormatter.formatCurrency(seller.ListPrice)
                } else {
                    discount.setText(R.string.informe_cep)
                }

            } else {
                // An unavailable product puts fixed texts in the price views and disables
                // add-to-cart.
                discount.setText(R.string.informe_cep)
                installment.setText(R.string.informe_cep)
                price.setText(R.string.unavailable)
                addCart.setEnabled(false)
                addCart.setColor(4, ContextCompat.getColor(addCart.context, R.color.keyline))
            }

            // The stepper replaces the add-to-cart button only for products in stock with a price,
            // and only when the setting is on.
            if (seller.Quantity > 0 && seller.Price > 0 && adapter.showMutableQuantity) {
                mutableQuantityButton.show()
                addCart.hide()
                // Resetting the quantity only when realId changes keeps the shown quantity while
                // the same product rebinds and its quantity reloads.
                if (lastRealId != product.realId) {
                    mutableQuantityButton.setQuantity(0)
                }
                mutableQuantityButton.setLoading(true)
                // The quantity lookup runs on the adapter's HandlerThread. The result is posted
                // back to itemView, and it is applied only if the holder still shows this same
                // product instance, because a recycled holder may have been rebound in the
                // meantime.
                Handler(adapter.handlerThread.looper)
                        .post {
                            val quantity = adapter.listener.getProductQuantity(product)
                            itemView.post { if (this@ViewHolder.product === product) onQuantityChanged(quantity) }
                        }
            } else {
                mutableQuantityButton.hide()
                addCart.show()
            }

            // Holders are reused, so every flag image is cleared and every flag text hidden before
            // this product's collection flags are applied.
            flagBottomLeft?.setImageResource(R.color.transparent)
            flagBottomRight?.setImageResource(R.color.transparent)
            flagLeft?.setImageResource(R.color.transparent)
            flagMiddleLeft?.setImageResource(R.color.transparent)
            flagMiddleRight?.setImageResource(R.color.transparent)
            flagRight?.setImageResource(R.color.transparent)
            flagImage?.setImageResource(R.color.transparent)
            flagTextCenter.hide()
            flagTextRight.hide()
            flagTextLeft.hide()

            (product.Collection ?: emptyList()).forEach {
                // Each named position picks one flag view; any other position gets no view and is
                // skipped.
                var image: ImageView? = when (it.position) {
                    CollectionFlag.Position.Left -> {
                        flagLeft
                    }
                    CollectionFlag.Position.Right -> {
                        flagRight
                    }
                    CollectionFlag.Position.BottomRight -> {
                        if (!it.text.isNullOrEmpty()) {
                            bindFlagText(it, flagTextRight)
                        }
                        flagBottomRight
                    }
                    CollectionFlag.Position.BottomLeft -> {
                        if (!it.text.isNullOrEmpty()) {
                            bindFlagText(it, flagTextLeft)
                        }
                        flagBottomLeft
                    }
                    CollectionFlag.Position.BottomCenter -> {
                        if (!it.text.isNullOrEmpty()) {
                            bindFlagText(it, flagTextCenter)
                        }
                        flagImage
                    }
                    CollectionFlag.Position.MiddleRight -> {
                        flagMiddleRight
                    }
                    CollectionFlag.Position.MiddleLeft -> {
                        flagMiddleLeft
                    }
                    else -> null
                }

                // Only active flags get their image loaded. The text for the bottom positions is
                // bound above whatever isActive is.
                if (it.isActive && image != null)
                    Glide.with(image.context)
                            .load(it.image)
                            .into(image)
            }

            // When favorites are off, the checkbox stays hidden and is not bound to the product.
            if (adapter.hasFavorite) {
                FavoriteCheckBoxHelper.bindFavoriteCheckBox(favorite.context, favorite, product)
                favorite.setBackgroundColor(ContextCompat.getColor(favorite.context, R.color.transparent))
            }

            // This is stored after the stepper check above, so the next bind compares against this
            // product. A null realId is stored as an empty string.
            lastRealId = product.realId ?: ""

            // This runs after the modalVariationType block and decides the final visibility of
            // layoutRating. For example, with type 0 but showStarRating off, the rating ends up
            // hidden.
            if (adapter.showStarRating && product.RatingResume != null) {
                layoutRating.show()
                val resources = MibevelApplication.getInstance().resources
                tvNumberAvaliation.text = resources.getString(R.string.number_of_avaliations, product.RatingResume.Count ?: 0)
                ratingBar.rating = product.RatingResume.Average ?: 0.0f
            } else {
                layoutRating.hide()}

            // This setting is read on every bind rather than cached in a field like the other
            // settings.
            if (StoreConfig.getBoolean(ConfigurationEnum.showAlternativePrices)) {
                if (adapter.available) {
                    pricePnCard.show()
                    priceStoreCard.show()
                    if (seller.ListPrice > seller.Price) {
                        priceStoreDiscountLabel.text = CurrencyFormatter.formatCurrency(seller.ListPrice)
                        priceStoreDiscountLabel.paintFlags = priceStoreDiscountLabel.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        priceStoreDiscountLabel.show()
                    }
                    // The package price comes from the SKU's first seller, which need not be the
                    // priced seller used for the other prices.
                    pricePn.text = pricePn.context.getString(R.string.price_package_number, CurrencyFormatter.formatCurrency(sku.sellers[0].Price))

                    if (sku.sellers[0].tearse.isNotEmpty()) {
                        // The first parameter of the first tearse effect is a percentage of
                        // sku.sellers[0].Price. With Price 50 and value "10": 10 / 100 * 50 = 5,
                        // so the price shown is 45. A missing or non-numeric value keeps the price set above.
                        sku.sellers[0].tearse.first().effect.parameters.first().value?.toFloatOrNull()?.let { percent ->
                        val descont: Float = percent / 100 * sku.sellers[0].Price
                        val newPrice = sku.sellers[0].Price - descont
                        price.text = CurrencyFormatter.formatCurrency(newPrice)
                        }
                    }

                    priceLabelPN.show()

                    // The first entry under the store label is turned into text with its square
                    // brackets removed, so a value printed as [x] becomes x. The result is then
                    // formatted with the currency symbol.
                    val list = product.Specifications[adapter.storeLabel]
                    if (!list.isNullOrEmpty()) {
                        val fullList = list.first().toString()
                            .replace("[", "")
                            .replace("]", "")
                        priceStoreLabel?.apply {
                            text = context?.getString(R.string.price_package_store, CurrencyFormatter.withCurrencySymbol(fullList))
                            paintFlags = 0
                            show()
                        }

                    } else {
                        priceStoreLabel.hide()
                    }
                    // In this mode the struck-through discount view is always hidden. A higher
                    // list price shows in priceStoreDiscountLabel instead.
                    discount.hide()
                } else {
                    priceStoreLabel.hide()
                    discount.hide()
                    pricePnCard.hide()
                    priceLabelPN.hide()
                    priceStoreCard.hide()
                }
            } else {
                // When alternative prices are off, the info container height is set to
                // wrap_content and both alternative price cards are hidden.
                val layoutParams = infoContainer.layoutParams
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                infoContainer.layoutParams = layoutParams
                priceStoreCard.hide()
                pricePnCard.hide()
            }
        }

        /**
         * Colors come from the flag itself when set, and otherwise from the theme's discount flag
         * colors. A null view is skipped.
         */
        private fun bindFlagText(it: CollectionFlag, v: TextView?): Unit {
            val adapter = outer()
            v?.setTextColor((it.textColor
                ?: adapter.theme.discountFlagTextColor).formattedColor)
            v?.setBackgroundColor((it.backgroundColor
                ?: adapter.theme.discountFlagColor).formattedColor)
            v?.text = it.text
            v?.show()
        }

        /**
         * This gives the holder's methods access to the enclosing adapter's settings, theme and
         * listener.
         */
        private fun outer() = this@GridProductVitrineAdapter
    }

    /**
     * The card layout is inflated with the parent, so it gets the parent's layout params, but it
     * is not attached. RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_grid_product, parent, false)
        )
    }
}
