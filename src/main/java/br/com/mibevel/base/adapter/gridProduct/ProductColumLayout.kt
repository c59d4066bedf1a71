/*
 * Fills one product cell of a grid when the object is built. The init block reads store
 * configuration flags and resolves the product's default SKU and its priced seller. It then sets
 * the image, name, rating, brand, prices, discount, installment text, collection flags, favorite
 * state and buy controls. Several visibility steps overwrite earlier ones, so their order decides
 * the final state. The companion functions send taps to the ProductActions listener, and when the
 * product is retail only, add-product taps first go through a retail alert.
 */
package br.com.mibevel.base.adapter.gridProduct

import metrics.dp
import modules.ModuleRegistry
import extensions.fromJsonObject
import analytics.AnalyticsHub
import app.action.AddProductHandler
import app.callbacks.ProductActions
import app.config.ConfigRetailStoreDialog
import app.util.WeakLazy
import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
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
import br.com.mibevel.provider.model.OrderSpecification
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Seller
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.ui.formatter.formatCurrency
import br.com.mibevel.utils.ui.formatter.formatCurrencyUSD
import br.com.mibevel.utils.ui.helper.ViewVisibilityRequestListener
import br.com.mibevel.utils.ui.widget.MibevelButton
import br.com.mibevel.utils.ui.widget.MibevelTextView
import br.com.mibevel.utils.ui.widget.MutableQuantityButton
import com.bumptech.glide.Glide
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import product.seller.ProductSkuHelper
import ui.ViewVisibility

class ProductColumLayout(
  private val view: View,
  private val widgetType: GridProductAdapter.GridOrientation,
  private val listener: ProductActions,
  private val product: Product,
  private val notifyItem: () -> Unit
){

  /**
   * Looks up the shopping-list module handler and asks it for its "addToShoppingList" object. This
   * is false when the module is not registered, when the object is not an AddProductHandler, or
   * when the handler reports that it is disabled.
   */
  internal val shoppingListEnabled =
    (ModuleRegistry.getHandler(ModuleName.SHOPPING_LIST)?.createObject("addToShoppingList", null) as? AddProductHandler)?.isEnabled ?: false

  private val hasBuyInShelf = StoreConfig.getBoolean(ConfigurationEnum.hasBuyInShelf)

  /**
   * Button label taken from the retail-store alert JSON config. It is null when that config is
   * missing, and then retail-only products keep their normal buy label.
   */
  private val retailStoreAlert =
    StoreConfig.getJson(ConfigurationEnum.configRetailStoreAlert)?.fromJsonObject(ConfigRetailStoreDialog::class.java)?.plpButtonText

  private val hasFavorite = StoreConfig.getBoolean(ConfigurationEnum.hasFavorite)

  private val buyButtonText = StoreConfig.getString(ConfigurationEnum.buyButtonText)

  private val hasComplementName = StoreConfig.getBoolean(ConfigurationEnum.hasShowProductComplementName)

  private val hideInstallmentOnProducts = StoreConfig.getBoolean(ConfigurationEnum.hideInstallmentOnProducts)

  private val showBrand = StoreConfig.getBoolean(ConfigurationEnum.showProductBrand)

  private val showMutableQuantityButton = StoreConfig.getBoolean(ConfigurationEnum.shouldShowMutableQuantityButton)

  private val showWeightOfProduct = StoreConfig.getBoolean(ConfigurationEnum.shouldShowWeightOfProduct)

  private val showStarRating = StoreConfig.getBoolean(ConfigurationEnum.starAvaliation)

  private val showAlternativePrices = StoreConfig.getBoolean(ConfigurationEnum.showAlternativePrices)

  private val theme by WeakLazy {
    StoreTheme.getInstance().mibevelTheme
  }

  /**
   * Set during init only when the priced seller has quantity above 0 and price above 0. The
   * alternative-price block reads it later in init.
   */
  private var hasAvailableStock: Boolean = false
  private var lastRealId: String = ""
  /**
   * Key into product.Specifications whose first value is shown as the store price when alternative
   * prices are enabled.
   */
  private val storeLabelKey = "Preço Loja"

  private val moreButtons by lazy {
    view.findViewById<View>(R.id.more_buttons)
  }

  private val discountLayout: MibevelDiscountLayout by lazy {
    view.findViewById<MibevelDiscountLayout>(R.id.discountContainer)
  }

  private val favorite: CheckBox by lazy {
    view.findViewById<CheckBox>(R.id.favorite)
  }

  private val image by lazy {
    view.findViewById<ImageView>(R.id.image)
  }

  private val flagBottomLeft by lazy {
    view.findViewById<ImageView>(R.id.flag_bottom_left)
  }

  private val flagMiddleLeft by lazy {
    view.findViewById<ImageView>(R.id.flag_middle_left)
  }

  private val flagBottomRight by lazy {
    view.findViewById<ImageView>(R.id.flag_bottom_right)
  }

  private val flagMiddleRight by lazy {
    view.findViewById<ImageView>(R.id.flag_middle_right)
  }

  private val flagLeft by lazy {
    view.findViewById<ImageView>(R.id.flag_left)
  }

  private val flagRight by lazy {
    view.findViewById<ImageView>(R.id.flag_right)
  }

  private val name: TextView by lazy {
    view.findViewById<TextView>(R.id.txtName)
  }

  private val brand: TextView by lazy {
    view.findViewById<TextView>(R.id.brand)
  }

  private val discount: TextView by lazy {
    view.findViewById<TextView>(R.id.discount)
  }

  private val price: TextView by lazy {
    view.findViewById<TextView>(R.id.price)
  }

  private val installment: MibevelTextView by lazy {
    view.findViewById<MibevelTextView>(R.id.installment)
  }

  private val slipSpecialPrice: MibevelTextView by lazy {
    view.findViewById<MibevelTextView>(R.id.slip_special_price)
  }

  private val labelCardInstallment: MibevelTextView by lazy {
    view.findViewById<MibevelTextView>(R.id.labelCardInstallment)
  }

  private val flagTextCenter: TextView by lazy {
    view.findViewById<TextView>(R.id.flag_text_center)
  }

  private val flagTextRight: TextView by lazy {
    view.findViewById<TextView>(R.id.flag_text_right)
  }

  private val flagTextLeft: TextView by lazy {
    view.findViewById<TextView>(R.id.flag_text_left)
  }

  private val flagImage by lazy {
    view.findViewById<ImageView>(R.id.flag_image)
  }

  internal val addList: Button by lazy {
    view.findViewById<Button>(R.id.addList)
  }

  private val addCart: MibevelButton by lazy {
    view.findViewById<MibevelButton>(R.id.addCart)
  }

  private val loading: View by lazy {
    view.findViewById<View>(R.id.loading)
  }

  private val mutableQuantityButton: MutableQuantityButton by lazy {
    view.findViewById<MutableQuantityButton>(R.id.mutableQuantityButton)
  }

  private val colorsView: GridProductColorsView by lazy {
    view.findViewById<GridProductColorsView>(R.id.colorsView)
  }

  private val layoutRating: View by lazy {
    view.findViewById<View>(R.id.ratting_bar_avaliation)
  }

  private val tvNumberAvaliation: TextView by lazy {
    view.findViewById<TextView>(R.id.number_avaliation)
  }

  private val ratingBar: SimpleRatingBar by lazy {
    view.findViewById<SimpleRatingBar>(R.id.rating_bar)
  }

  private val addProduct by lazy {
    view.findViewById<MibevelButton>(R.id.addProduct)
  }

  private val pricePn: TextView by lazy {
    view.findViewById<TextView>(R.id.price_pn)
  }

  private val priceStoreDiscountLabel: TextView by lazy {
    view.findViewById<TextView>(R.id.price_store_discounts_label)
  }

  private val pricePnCard: LinearLayout by lazy {
    view.findViewById<LinearLayout>(R.id.price_pn_card)
  }

  private val labelPricePaymentCash: TextView by lazy {
    view.findViewById<TextView>(R.id.label_price_payment_cash)
  }

  /**
   * Computed again on each read. It is true when the shopping list or buy-in-shelf is enabled and
   * the first SKU is not flagged isMileLia. A product with no SKUs counts as not isMileLia.
   */
  private val isQuickBuyEnabled: Boolean
    get () {
      val mileLia = product.skus?.firstOrNull()?.isMileLia ?: false
      return (shoppingListEnabled || hasBuyInShelf) && !mileLia
    }

  init{
    // The SKU is null when the product has no SKUs. In that case the whole price and image block
    // below is skipped, and only the static visibility setup runs.
    val sku = if (product.skus.isNullOrEmpty()) null else ProductSkuHelper.selectDefaultSku(product)

    if(hasComplementName){
      val complementName = view.findViewById<TextView>(R.id.complementName_fl)
      ViewVisibility.show(complementName)
      complementName.text = sku?.complementName
    }

    // Horizontal grids stretch the cell to the parent's height and fix its width at 170 dp.
    // Vertical grids keep the layout's own params.
    if(widgetType == GridProductAdapter.GridOrientation.HORIZONTAL){
      view.layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
    }

    if(widgetType == GridProductAdapter.GridOrientation.HORIZONTAL){
      view.layoutParams = view.layoutParams?.apply {
        width = 170.dp
      }
    }

    view.setOnClickListener { onProductDetailClick(this) }

    val context = view.context

    // The visibility of moreButtons set here is replaced further down by the mutable-quantity
    // branch. Only the click listener set here stays in effect.
    if (isQuickBuyEnabled) {
      moreButtons?.let { ViewVisibility.show(it) }
      addCart.setOnClickListener { onMoreButtonsClick(this, context) }
    }else{
      moreButtons?.let { ViewVisibility.hide(it) }
    }

    if (shoppingListEnabled) {
      ViewVisibility.show(addList)
      addList.setOnClickListener { onBuyClick(this) }
    }else{
      ViewVisibility.hide(addList)
    }

    // An empty or missing configured label keeps the layout's default text. A retail-only product
    // can still replace this label later in init.
    if (!buyButtonText.isNullOrEmpty()) {
      addCart.text = buyButtonText
      mutableQuantityButton.setLabel(buyButtonText)
    }

    if(hasFavorite){
      ViewVisibility.show(favorite)
    }else{
      ViewVisibility.hide(favorite)
    }

    if(showBrand){
      ViewVisibility.show(brand)
    } else{
      ViewVisibility.hide(brand)
    }

    if (showMutableQuantityButton) {
      // Quantity changes are forwarded to the listener, with notifyItem given as both callbacks,
      // so the cell is refreshed whichever of the two the listener invokes.
      mutableQuantityButton.setQuantityListener(object : MutableQuantityButton.QuantityChangeListener {
        override fun onQuantityChanged(newQuantity: Int) {
          listener.onProductAction(product, newQuantity, { notifyItem() }, { notifyItem() }, null)
        }
      })
      mutableQuantityButton.setChangeListener(ProductQuantityListener(this))
    }


    discount.apply {
      // Strikes through the discount text, which normally shows the list price. The
      // alternative-price block clears this flag when it reuses the view for the store price
      // label.
      this.paintFlags = this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    val viewContext = view.context

    if (isQuickBuyEnabled) {
      addProduct?.let { ViewVisibility.show(it) }
      addProduct.setOnClickListener { onAddProductClick(this, viewContext) }
    } else {
      addProduct?.let { ViewVisibility.hide(it) }
    }

    // This runs after the quick-buy branch, so it decides the final visibility of addProduct and
    // moreButtons. When the SKU has sellers, updateAddProductState later shows or hides addProduct
    // again depending on stock.
    if (showMutableQuantityButton) {
      ViewVisibility.hide(addProduct)
      ViewVisibility.show(moreButtons)
    }else{
      ViewVisibility.show(addProduct)
      ViewVisibility.hide(moreButtons)
    }

    // The non-null assertion throws if the heart drawable cannot be resolved.
    val buttonWishList = ContextCompat.getDrawable(view.context, R.drawable.heart_btn_bg)!!

    favorite.background = buttonWishList

    if (sku != null && sku.sellers.isNotEmpty()) {

      // Every later price, stock and discount value in this block comes from this single seller.
      val seller = ProductSkuHelper.findPricedSeller(sku)

      // The spinner is shown before the image request. ViewVisibilityRequestListener receives it
      // so it can react when the request finishes.
      ViewVisibility.show(loading)

      // A specification whose name matches the configured key replaces the SKU image URL
      val alterSkuImage = StoreConfig.getString(ConfigurationEnum.alterSkuImage)
      var urlImage = ""
      val specifications = product.OrderedSpecification
      // Scans all ordered specifications. Every match whose name equals the configured key,
      // ignoring case, and whose value is not null overwrites urlImage, so the last match wins.
      if(alterSkuImage != null && specifications != null){
        for (specification : OrderSpecification? in specifications) {
          if(specification != null) {
            if (specification.name.equals(alterSkuImage, ignoreCase = true)) {
              when (specification.value) {
                null -> {
                  //do nothing
                }
                else -> {
                  urlImage = specification.value
                }
              }
            }
          }
        }
      }
      val url = sku.images.firstOrNull()?.url
      // Example: with alterSkuImage set to "cor" and a specification "Cor" holding a URL, that URL
      // is loaded. With no match, the first SKU image URL is used, or null when the SKU has no
      // images.
      val finalUrl = if(urlImage == "" || alterSkuImage == null){
        url
      }else{
        urlImage
      }
      Glide.with(image)
        .load(finalUrl)
        .listener(ViewVisibilityRequestListener(loading))
        .into(image)

      name.text = product.name


      // Runs after the configured buy label has been applied, so for retail-only products the
      // alert text takes priority.
      if(isRetailOnly(product) && !TextUtils.isEmpty(retailStoreAlert)){
        addCart.text = retailStoreAlert
      }

      if(showStarRating && product.RatingResume != null){
        ViewVisibility.show(layoutRating)
        val resources = MibevelApplication.getInstance().resources
        // A missing count shows 0 and a missing average shows 0 stars. The rating layout is shown
        // only when both the configuration flag and RatingResume are present.
        val countDisplay = product.RatingResume?.Count ?: 0
        tvNumberAvaliation.text = resources.getString(R.string.number_avaliation, countDisplay)
        ratingBar.rating = product.RatingResume?.Average ?: 0f
      }else{
        ViewVisibility.hide(layoutRating)
      }

      if(showBrand) {
        brand.text = product.brand
      } else{
        ViewVisibility.hide(brand)
      }

      // The result is a percentage off the list price, rounded. Example: ListPrice 100 and Price
      // 75 give 100 - 75 = 25. A ListPrice of 0 returns 0 so there is no division by zero.
      val discountPercent = if (seller.ListPrice == 0f) 0 else Math.round(100 - (seller.Price / seller.ListPrice) * 100)
      discountLayout.setDiscountPercent(discountPercent)

      val bestInstallment = seller.BestInstallment
      hasAvailableStock = seller.Quantity > 0L && seller.Price > 0.0f

      // In stock: the price comes from SpecialPrice when present, otherwise from the seller price.
      // The list price is shown struck through only when it exceeds the selling price.
      if (hasAvailableStock) {

        // Add Slip Layout
        ViewVisibility.show(slipSpecialPrice)

        // Slip Layout
        if (seller.SpecialPrice != null) {
          // A SpecialPrice with a null price is shown as a formatted zero.
          price.text = (seller.SpecialPrice.price ?: 0f).formatCurrency()
          slipSpecialPrice.text = seller.SpecialPrice.descriptionAddProductModal
          bindInstallment(installment, sku, bestInstallment)
        } else {
          bindInstallment(installment, sku, bestInstallment)
          price.text = seller.Price.formatCurrency()
        }

        addCart.isEnabled = true
        addCart.setColor(3)
        updateAddProductState(true)

        if (seller.ListPrice > seller.Price) {
          discount.text = seller.ListPrice.formatCurrency()
          ViewVisibility.show(discount)
        } else {
          ViewVisibility.hide(discount)
        }
      } else {
        // Out of stock: the discount, installment and price fields show "not available" strings
        // instead of values, and both buy buttons are disabled.
        discount.setText(R.string.app_product_notify_me_not_available)
        installment.setText(R.string.app_product_notify_me_not_available)
        price.setText(R.string.app_product_no_price_available)
        addCart.isEnabled = false
        addCart.setColor(4, ContextCompat.getColor(addCart.context, R.color.colorPrimary))
        updateAddProductState(false)
      }

      // Uses the same stock condition as hasAvailableStock. The stepper replaces addCart only when
      // stock exists and the stepper is enabled by configuration.
      if (seller.Quantity > 0L && seller.Price > 0.0f && showMutableQuantityButton) {
        ViewVisibility.show(mutableQuantityButton)
        ViewVisibility.hide(addCart)
        if (lastRealId != product.realId) {
          mutableQuantityButton.setQuantity(0)
        }
        mutableQuantityButton.setLoading(true)

        // Tags the stepper with this product before the background fetch. After the fetch it
        // checks the tag by identity, so a result is dropped if the view has since been bound to
        // another product.
        mutableQuantityButton.setTag(R.id.mutableQuantityButton, product)
        CoroutineScope(context = Dispatchers.IO).launch {
          // Any exception from the quantity lookup becomes null. The Main-thread step then only
          // turns the spinner off and leaves the current quantity unchanged.
          val quantity = try {
            listener.getProductQuantity(product)
          } catch (e: Exception) {
            null
          }
          withContext(context = Dispatchers.Main) {
            if (mutableQuantityButton.getTag(R.id.mutableQuantityButton) === product) {
              if (quantity != null) mutableQuantityButton.setQuantity(quantity) else mutableQuantityButton.setLoading(false)
            }
          }
        }
      } else {
        ViewVisibility.hide(mutableQuantityButton)
        ViewVisibility.show(addCart)
      }

      colorsView.bindProduct(product)

      // Every flag image is cleared to transparent and the center text flag is hidden, so only
      // flags from this product's collections are shown.
      flagBottomLeft?.setImageResource(R.color.transparent)
      flagBottomRight?.setImageResource(R.color.transparent)
      flagLeft?.setImageResource(R.color.transparent)
      flagMiddleLeft?.setImageResource(R.color.transparent)
      flagMiddleRight?.setImageResource(R.color.transparent)
      flagRight?.setImageResource(R.color.transparent)
      flagImage?.setImageResource(R.color.transparent)

      ViewVisibility.hide(flagTextCenter)

      product.Collection?.forEach { collection ->
        // Positions 2 to 4 show a text flag when the flag has text, the others fall back to the image
        val view: View? = when (collection.position) {
            0 -> flagLeft
            1 -> flagRight
            2 -> if (collection.text.isNullOrEmpty()) flagBottomRight else flagTextRight
            3 -> if (collection.text.isNullOrEmpty()) flagBottomLeft else flagTextLeft
            4 -> if (collection.text.isNullOrEmpty()) flagImage else flagTextCenter
            5 -> flagMiddleRight
            6 -> flagMiddleLeft
            else -> null
        }

        // Text flags are filled and shown regardless of isActive. Their colors fall back to the
        // theme's discount flag colors when the collection gives none. Image flags load only when
        // the collection is active, and positions outside 0 to 6 are ignored.
        if(view is TextView){
          view.setTextColor((collection.textColor ?: theme.discountFlagTextColor).formattedColor)
          view.setBackgroundColor(
            (collection.backgroundColor ?: theme.discountFlagColor).formattedColor
          )
          view.text = collection.text
          ViewVisibility.show(view)
        }else if(collection.isActive && view is ImageView){
          Glide.with(view).load(collection.image).into(view)
        }
      }

      if(hasFavorite){
        FavoriteCheckBoxHelper.bindFavoriteCheckBox(favorite.context, favorite, product)
      }


      // A null realId is stored as an empty string.
      this.lastRealId = product.realId ?: ""

      // Alternative prices show the first seller's price as the cash price. When that seller has a
      // tearse entry, the main price is reduced by the first parameter value, read as a percent.
      if(showAlternativePrices){
        if (hasAvailableStock) {
          price.textSize = 16f
          val spec = (product.Specifications[storeLabelKey])
          pricePn.text = pricePn.context.getString(R.string.price_payment_in_cash_label, sku.sellers[0].Price.formatCurrency())
          if(sku.sellers[0].tearse.isNotEmpty()) {
            val value = sku.sellers[0].tearse.first()?.effect?.parameters?.first()?.value?.toFloat() ?: 0F
            // Example: a parameter value of "10" and a price of 50 give 5, so the price shows 45.
            // A missing parameter value gives 0 and leaves the price unchanged.
            val convertPrice = (value / 100) * sku.sellers[0].Price
            price.text =  (sku.sellers[0].Price - convertPrice).formatCurrency()
          }
          if (!spec.isNullOrEmpty()) {
            discount.apply {
              // The brackets are stripped from the first specification value before it is
              // formatted as a store price. Clearing paintFlags removes the strike-through applied
              // earlier.
              val price = spec.first().toString().replace("[", "").replace("]", "")
              text = context.getString(R.string.price_store_label, price.formatCurrencyUSD())
              paintFlags = 0
              ViewVisibility.show(this)
            }
          }
          ViewVisibility.hide(slipSpecialPrice)
        }else{
          ViewVisibility.hide(labelPricePaymentCash)
          ViewVisibility.hide(discount)
          ViewVisibility.hide(pricePnCard)
          ViewVisibility.hide(priceStoreDiscountLabel)
        }
      }else{
        ViewVisibility.hide(pricePnCard)
        ViewVisibility.hide(labelPricePaymentCash)
        ViewVisibility.hide(priceStoreDiscountLabel)
      }
    }
  }

  /**
   * Hides both installment views when installments are hidden by configuration. Otherwise a count
   * above 1 shows "count x value" together with the optional card label. A count of 1 or a missing
   * count falls back to a per-unit weight price, or hides the views.
   */
  private fun bindInstallment(installmentView: MibevelTextView, sku: Sku, bestInstallment: BestInstallment) {

    if (hideInstallmentOnProducts) {
      ViewVisibility.hide(installmentView)
      ViewVisibility.hide(labelCardInstallment)
    }
    else {
      // A null count is treated as 1, which means no installment and takes the weight-price
      // branch.
      val installmentCount = bestInstallment.count ?: 1
      if (installmentCount > 1) {
        val textKey = when {
          // The alternative-price text is used whenever alternative prices are enabled, matching
          // the cash price shown in that mode.
          showAlternativePrices -> R.string.product_label_alternative_payment_method
          else -> R.string.product_label_payment_method
        }
        val text = installment.context.getString(
          textKey,
          bestInstallment.count,
          bestInstallment.value.formatCurrency()
        )
        installmentView.text = text
        installmentView.applyColorRole(theme.installmentPriceColor.formattedColor, null)
        ViewVisibility.show(installmentView)

        if (bestInstallment.installmentLabelProductCard.isNotBlank() && bestInstallment.installmentLabelProductCard.isNotEmpty()) {
          ViewVisibility.show(labelCardInstallment)
          labelCardInstallment.text = bestInstallment.installmentLabelProductCard
          labelCardInstallment.applyColorRole(theme.installmentPriceColor.formattedColor, null)
        } else {
          ViewVisibility.hide(labelCardInstallment)
        }
      } else {
        // Requires the weight flag, a non-empty measurement unit and a measurement price above 0.
        // Example: a price of 12.5 per "kg" is formatted as a per-unit price.
        if (showWeightOfProduct && !sku.measurementUnit.isNullOrEmpty() && sku.measurementPrice > 0) {
          installmentView.text = installment.context.getString(
            R.string.product_label_payment_method_per_kg,
            sku.measurementPrice.formatCurrency(),
            sku.measurementUnit
          )
          installmentView.applyColorRole(theme.installmentPriceColor.formattedColor, null)
          ViewVisibility.show(labelCardInstallment)
          ViewVisibility.show(installmentView)
        } else {
          ViewVisibility.hide(installmentView)
          ViewVisibility.hide(labelCardInstallment)
        }
      }

    }
  }

  /**
   * Shows and enables addProduct when there is stock. Otherwise it hides and disables the button
   * and recolors it with the primary color.
   */
  private fun updateAddProductState(hasStock: Boolean) {
    if (hasStock) {
      ViewVisibility.show(addProduct)
      addProduct.isEnabled = true
      addProduct.setColor(3)
    } else {
      ViewVisibility.hide(addProduct)
      addProduct.isEnabled = false
      addProduct.setColor(4, ContextCompat.getColor(addCart.context, R.color.colorPrimary))
    }
  }

  companion object{
    fun onProductDetailClick(layout: ProductColumLayout) {
      layout.listener.onProductOpened(layout.product)
    }

    /**
     * Retail-only products show the retail alert, and the callback adds the product. All other
     * products are added straight away.
     */
    fun onAddProductClick(layout: ProductColumLayout, context: Context) {
      if (isRetailOnly(layout.product)) {
        RetailStoreAlert.showRetailAlert(context) {
          layout.listener.onAddProduct(layout.product)
        }
      } else {
        layout.listener.onAddProduct(layout.product)
      }
    }

    /**
     * Behaves the same as onAddProductClick. It is wired to addCart when quick buy is enabled.
     */
    fun onMoreButtonsClick(layout: ProductColumLayout, context: Context) {
      if (isRetailOnly(layout.product)) {
        RetailStoreAlert.showRetailAlert(context) {
          layout.listener.onAddProduct(layout.product)
        }
      } else {
        layout.listener.onAddProduct(layout.product)
      }
    }

    /**
     * Wired to addList when the shopping list is enabled. It reports the product to the listener
     * as updated.
     */
    @JvmStatic
    fun onBuyClick(layout: ProductColumLayout) {
      layout.listener.onProductUpdated(layout.product)
    }

    /**
     * Uses the priced seller of the default SKU. The result is true only when the seller's flag or
     * the product's flag is explicitly true, so null flags count as false.
     */
    private fun isRetailOnly(product: Product): Boolean {
      val seller: Seller = ProductSkuHelper.findPricedSeller(ProductSkuHelper.selectDefaultSku(product))
      return (seller.retailStoreOnly == true) || (product.isRetailOnlyStore == true)
    }

  }

}
