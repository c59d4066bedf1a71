/*
 * Drives the product detail screen. onCreate binds the layout views and passes the launch intent
 * to the presenter, and the public methods then fill the screen. setProduct stores the product and
 * sets up the header buttons. createScreen then picks the starting SKU, builds the image pager and
 * adds the configured sections through addViews. Variation widgets report choices through
 * updateSelection, which walks a VariationNode tree built from the SKUs to narrow the options,
 * select a SKU and refresh prices. Each SKU change reaches the freight widget and the registered
 * module views, and the toolbar recolors and fades as the app bar collapses past the image.
 */
package br.com.mibevel.base.product

import analytics.AnalyticsHub
import android.app.Activity
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import br.com.mibevel.base.CustomerService
import br.com.mibevel.base.R
import br.com.mibevel.base.dialog.RetailStoreAlert
import br.com.mibevel.base.product.mileLia.MileLiaActivity
import br.com.mibevel.base.utils.CartMessageActivity
import br.com.mibevel.base.utils.FastGridProductImplement
import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.base.widget.AvailableProductWidget
import br.com.mibevel.base.widget.ConditionProductWidget
import br.com.mibevel.base.widget.MibevelDiscountLayout
import br.com.mibevel.base.widget.MibevelInfiniteVitrine
import br.com.mibevel.base.widget.MibevelNotifyMe
import br.com.mibevel.base.widget.MibevelProductDescription
import br.com.mibevel.base.widget.MibevelProductFreight
import br.com.mibevel.base.widget.MibevelRatingProductList
import br.com.mibevel.base.widget.MibevelRelatedProductList
import br.com.mibevel.base.widget.MibevelSpecification
import br.com.mibevel.base.widget.TakeMoreForLessWidget
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.cart.manager.CartProductManager
import br.com.mibevel.cart.manager.CartProvider
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.favorite.FavoriteCheckBoxHelper
import br.com.mibevel.favorite.FavoriteManager
import br.com.mibevel.product.R as ProductR
import br.com.mibevel.product.dialog.ChooseQuantitySkuDialog
import br.com.mibevel.product.presentation.skulist.ProductSkuListActivity
import br.com.mibevel.product.widget.MibevelProductGift
import br.com.mibevel.product.widget.MibevelProductVariationColor
import br.com.mibevel.product.widget.MibevelProductVariationDefault
import br.com.mibevel.product.widget.MibevelProductVariationSize
import br.com.mibevel.product.widget.ProductVariationWidget
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.BestInstallment
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.Contact
import br.com.mibevel.provider.model.Image
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.OrderVariation
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.ProductDetailViewOrder
import br.com.mibevel.provider.model.ProductDetailViewOrders
import br.com.mibevel.provider.model.ProductRatingResume
import br.com.mibevel.provider.model.Redirect
import br.com.mibevel.provider.model.Redirect.RedirectType
import br.com.mibevel.provider.model.RelatedProductRequest
import br.com.mibevel.provider.model.Size
import br.com.mibevel.provider.model.SizeBayResult
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.redirect.utils.RedirectHelper
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.singleton.MibevelConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.formatter.formattedPrice
import br.com.mibevel.utils.ui.formatter.formattedPriceFromText
import br.com.mibevel.utils.ui.widget.MibevelButton
import br.com.mibevel.utils.ui.widget.MibevelPageIndicator
import br.com.mibevel.utils.ui.widget.MutableQuantityButton
import app.util.JsonResponseCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import media.viewer.ImagePagerAdapter
import gift.model.ProductGift
import gift.model.DTOGetGifts
import app.cart.CartResultHandler
import app.cart.ProductCartPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.action.AddProductHandler
import modules.ModuleManager
import navigation.ModuleNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import productcallbacks.BuyButtonChangeListener
import productcallbacks.SkuChangeListener
import app.callbacks.ProductActionListener as ProductDetailWidget
import app.callbacks.SkuSelectionListener as ProductView
import product.seller.ProductSkuHelper
import product.seller.VariationNode
import reminders.RemindersDetailProvider
import app.config.ConfigRetailStoreDialog
import moduleviews.ProductDetailViewProvider
import ui.SpannableBuilder
import ui.gone
import ui.hide
import viewutils.setMargin
import ui.show
import ui.visible
import java.util.Locale
import java.util.Stack
import kotlin.math.roundToInt

class ProductActivity : CartMessageActivity(), ProductVariationWidget.SelectionListener, ChooseQuantitySkuDialog.ChooseQuantityListener, ProductView {

    /**
     * Shown instead of buyButton only when createScreen finds the quantity-button config on and
     * exactly one non-kit SKU; every other path hides it and shows buyButton.
     */
    lateinit var buyQuantityButton: MutableQuantityButton
    /**
     * Built with this activity as its view. onCreate hands it the launch intent, createScreen asks
     * it for the rating summary and addGift asks it for gifts.
     */
    private val presenter: ProductActionListener = ProductDetailPresenter(this)
    /**
     * All three cart helpers below share this presenter. onActivityResult lets openProductHelper
     * claim results first, for its own request code.
     */
    private var helper = ProductCartPresenter(this)
    private var openProductHelper = CartResultHandler(this, helper, PRODUCT_ACTIVITY_REQUEST)
    private var fastGridProductImplement = FastGridProductImplement(this, helper, openProductHelper)

    /**
     * These three views are nullable and only touched through safe calls. They serve the
     * alternative price layout, which appears only when showAlternativePrices is on.
     */
    private var txtPricePn: TextView? = null
    private var txtViewLabelStore: TextView? = null
    private var txtpriceStore: TextView? = null

    private lateinit var appBarLayout: AppBarLayout
    /**
     * True while the app bar scroll offset is below sizeImageAppBar. The offset listener in
     * onCreate flips it, and colorizeToolbar and toolbarItensColor read it to choose colors.
     */
    private var isExpanded = true

    private var toolbarProduct: Toolbar? = null
    private lateinit var sellerDescriptionBy: TextView
    private lateinit var sellerNameContainer: LinearLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var pageIndicator: MibevelPageIndicator
    private lateinit var viewPagerContainer: RelativeLayout

    /**
     * Collapse threshold in pixels for the offset listener. It holds 200 until createViewPager
     * measures the app bar and replaces it.
     */
    private var sizeImageAppBar: Int = 200

    private lateinit var name: TextView
    private var complement: TextView? = null
    private lateinit var price: TextView
    private lateinit var installments: TextView
    private lateinit var totalTitleTv: TextView
    private lateinit var listPrice: TextView
    private lateinit var discountLayout: MibevelDiscountLayout

    /**
     * One slot per ordered variation, in sorted order. Types other than Default, Size and Color
     * leave a null slot, so readers must skip nulls. setupVariations assigns it;
     * scrollToVariations and updateAllVariations need it assigned first.
     */
    private lateinit var variations: Array<ProductVariationWidget?>

    /**
     * Root of the variation tree. Each level matches one entry of OrderedVarations, and each node
     * keeps the SKU that first produced its value.
     */
    private lateinit var root: VariationNode

    private lateinit var btnFlag: ImageView
    private lateinit var buyButton: MibevelButton
    private lateinit var support: Button
    private lateinit var shared: MibevelButton
    private lateinit var progressBarRatingOverall: ProgressBar
    private var ratingBar: SimpleRatingBar? = null
    private var numberAvaliation: TextView? = null
    private lateinit var ean: TextView
    private lateinit var cod: TextView
    private lateinit var addToList: MibevelButton
    private lateinit var favorite: CheckBox
    private lateinit var slipLabel: TextView

    private var productFooterPrice: ConstraintLayout? = null

    private lateinit var productRatingOverallContainer: RelativeLayout

    private var gift: MibevelProductGift? = null

    private var chooseDialog: ChooseQuantitySkuDialog? = null

    private lateinit var cartItem: MenuItem
    private lateinit var searchItem: MenuItem

    /**
     * Widgets that hear every SKU change through setSelectedSku: onSkuClick for a concrete SKU,
     * onProductClick when the selection is incomplete. Only addCalculateFreight adds to it.
     */
    private val baseWidgets: MutableList<ProductDetailWidget> = mutableListOf()

    private lateinit var productContainer: LinearLayout
    /**
     * Number of non-root nodes in the variation tree. updateAllVariations sizes its scratch array
     * with it, so every node of one level fits.
     */
    private var productVariationTreeSize: Int = 0

    /**
     * Still set after setSelectedSku(null), which only notifies and keeps the last SKU. It must be
     * assigned before addGift, addProducts or addProductToCart read it.
     */
    private lateinit var selectedSku: Sku

    /**
     * Taken from the first SKU in createScreen. It makes the buy button open MileLiaActivity and
     * changes the button and total texts.
     */
    private var isMileLia = false

    /**
     * Passed to the first open variation level as its enable flag; no shown code changes it.
     */
    private var canEnableVariation = true
    /**
     * Stays true only until the first updateAllVariations pass. That pass skips rebuilding the
     * pager, because createScreen already built it from the default SKU.
     */
    private var firstTimeUpdateVariations: Boolean = true

    /**
     * Filled by registerViewsCallback with module views. updateBuyButtonState tells them about
     * each state change.
     */
    private var buyButtonChangeNotifies: ArrayList<BuyButtonChangeListener> = ArrayList()
    /**
     * Also filled by registerViewsCallback. setSelectedSku notifies these listeners on every call,
     * even when the SKU is null.
     */
    private val skuChangeNotifies = ArrayList<SkuChangeListener>()

    private lateinit var productViewPagerAdapter: ImagePagerAdapter

    private lateinit var product: Product

    /**
     * The products that make up a kit, as given to setKitProducts. addProducts sends them together
     * with skusKit when any of them offers a real choice.
     */
    private var kitItems: List<Product>? = null

    /**
     * The chosen SKU for each kit item, in kit order and rebuilt from kitSkusByPosition on every
     * choice. addProducts requires its size to equal the kit size.
     */
    private var skusKit = mutableListOf<Sku>()
    private val kitSkusByPosition = mutableMapOf<Int, Sku>()

    /**
     * Created on demand by addProducts and cleared once the request is issued. Each purchase
     * therefore gets a new manager from the factory.
     */
    private var addProductManager: CartProductManager? = null
    private var cartManager: CartManager? = null

    private var scrollNested: NestedScrollView? = null

    private lateinit var productReference: TextView

    private var productLayoutCoordinator: CoordinatorLayout? = null

    /**
     * Read once when the activity is constructed. A config change while the screen is open does
     * not alter which price layout setPrices picks.
     */
    private val showAlternativePrices = StoreConfig.getBoolean(ConfigurationEnum.showAlternativePrices)

    /*************************
     * Presenter calls
     */
    fun createScreen(b: Product) {

        // The quantity button needs the config flag and exactly one SKU. Products with several
        // SKUs, or none, keep the plain buy button.
        if (StoreConfig.getBoolean(ConfigurationEnum.shouldShowMutableQuantityButton) &&
                b.skus != null &&
                b.skus.size == 1) {
            // Kits show neither the quantity button nor the buy button
            if(!b.skus[0].isKit) {
                buyQuantityButton.visibility = View.VISIBLE
                buyButton.visibility = View.GONE

                // Each change of the stepper goes straight to the cart through
                // fastGridProductImplement. The first lambda shows a failure toast; the second
                // shows the error it is given.
                buyQuantityButton.setOnQuantityChangedListener(object : MutableQuantityButton.QuantityChangeListener {
                    override fun onQuantityChanged(newQuantity: Int) {
                        fastGridProductImplement.changeProductQuantity(b, newQuantity, {
                            showMessageError(this@ProductActivity.getString(R.string.mibevel_list_item_add_cart_fail))
                        }, {
                            showError(it)
                        }, "productActivity")
                    }
                })

                // Loads the quantity already in the cart, so the stepper starts from the cart's
                // current state.
                updateBuyButtonQuantity()
            } else {
                buyQuantityButton.visibility = View.GONE
                buyButton.visibility = View.VISIBLE
            }
        } else {
            buyQuantityButton.visibility = View.GONE
            buyButton.visibility = View.VISIBLE
        }

        name.text = b.name
        name.visibility = View.VISIBLE

        name.text = b.name

        // Reads the product field, not b. setProduct must have run before createScreen, or the
        // lateinit field throws.
        if (isRetailStoreOnly(product)) {
            buyButton.isEnabled = true
        }

        // 42dp converted to pixels, for example 84 px at density 2.0. It is added below the
        // measured text height so the name block has fixed extra room.
        val lines = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, resources.displayMetrics).toInt()

        val layoutParams = name.layoutParams
        layoutParams.height = MibevelUtils.getTextHeight(this, b.name, name.textSize) + lines
        name.layoutParams = layoutParams

        // An unavailable product shows its first SKU. An available one shows the first SKU whose
        // first seller has stock; if none has stock the result is null and showSku is skipped.
        val variationSku = if (!b.Availability) {
            b.skus[0]
        } else {
            b.Skus.firstOrNull {
                it.sellers[0].Quantity > 0
            }
        }

        if (variationSku != null) {
            showSku(variationSku)
        }
        updateProductReference(b)
        // When the single-SKU call runs, the default-SKU call on the next statement still
        // overwrites it. Each call also notifies the listeners.
        if (b.Availability && b.skus != null && b.skus.size == 1) {
            setSelectedSku(b.skus[0])
        }

        setSelectedSku(ProductSkuHelper.selectDefaultSku(b))

        // The gallery starts from the default SKU's images. Later variation changes rebuild it
        // through updateAllVariations.
        createViewPager(ProductSkuHelper.selectDefaultSku(b))

        // product.skus.first() needs at least one SKU. The flag must be set before addViews,
        // because addVariations reads it.
        isMileLia = product.skus.first().isMileLia

        // addViews runs after a SKU has been selected, since a Gift section reads selectedSku in
        // addGift.
        addViews()

        fillFavorite()

        // The rating summary is only requested when the overall-rating config is on; otherwise the
        // whole rating container is hidden.
        if (StoreConfig.getBoolean(ConfigurationEnum.shouldShowProductRatingOverall)) {
            presenter.onProductSelected(b)
        } else {
            productRatingOverallContainer.visibility = View.GONE
        }

        // Runs after addViews, so module views registered there are told about the initial buy
        // button state.
        updateBuyButtonState()

        AnalyticsHub.trackProductView(b)

        // Runs last, so the kit texts overwrite the buy label that updateBuyButtonState just set.
        setMileLiaLayout()
    }

    fun hideProgressBarRatingOverall() {
        progressBarRatingOverall.visibility = View.GONE
    }

    private fun setMileLiaLayout() {
        if (isMileLia) {
            buyButton.text = getString(R.string.look_buy_all)
            totalTitleTv.text = getString(R.string.total_kit_title)
        }
    }

    fun scrollToVariations() {
        // Finds the first variation widget with an empty selection. It collapses the app bar and
        // scrolls to that widget's top, then stops. Null slots and widgets that already have a
        // value are skipped.
        for (controller in variations) {
            if (controller == null || !TextUtils.isEmpty(controller.getSelectedValue())) {
                continue
            }
            appBarLayout.setExpanded(false)
            val scrollView = findViewById<View>(R.id.scroll_view) as NestedScrollView
            scrollView.smoothScrollTo(0, (controller as View).top)
            break
        }
    }

    /**
     * Moves the user to the first open variation, then shows the same "select all variations"
     * alert that addProducts uses for an incomplete kit.
     */
    override fun scrollToVariationsWithDialog() {
        scrollToVariations()
        showDialogOnBuyError()
    }

    /**
     * A null list is ignored. Otherwise the list is stored and addVariations(false) adds the kit
     * widget without first-section styling.
     */
    fun setKitProducts(kitItems: List<Product>?) {
        if (kitItems != null) {
            this.kitItems = kitItems
            addVariations(false)
        }
    }

    /**
     * Stores the product that later calls read, so it must run before createScreen. It also sets
     * the flag image, the support, add-to-list, favorite and share buttons.
     */
    fun setProduct(product: Product) {
        this.product = product
        hasCollection()
        contactButton()
        if (isShoppingListEnabled()) {
            addToList.visibility = View.VISIBLE
            addToList.setOnClickListener {
                addToList()
            }
        } else {
            addToList.visibility = View.GONE
        }
        configFavorite()

        // The share button shows only when a share text is configured. The click handler checks
        // again, so a text removed later makes the click do nothing.
        if (TextUtils.isEmpty(StoreConfig.getString(ConfigurationEnum.shareText))) {
            shared.visibility = View.GONE
        } else {
            shared.visibility = View.VISIBLE
        }

        shared.setOnClickListener {
            if (!TextUtils.isEmpty(StoreConfig.getString(ConfigurationEnum.shareText))) {
                val shareIntent = Intent()
                shareIntent.action = "android.intent.action.SEND"
                shareIntent.putExtra("android.intent.extra.SUBJECT", product.ProductName)
                // '|' becomes '/', then String.format puts product.Id into the first placeholder.
                // For example "p|%s" with Id 10 gives "p/10". A missing config gives an empty
                // text.
                val shareText = StoreConfig.getString(ConfigurationEnum.shareText)?.replace('|', '/') ?: ""
                val text = String.format(shareText, product.Id)
                shareIntent.putExtra("android.intent.extra.TEXT", text)
                shareIntent.type = "text/plain"
                startActivity(Intent.createChooser(shareIntent, getString(R.string.mibevel_share)))
                AnalyticsHub.trackShare(product, text)
            }
        }
    }

    private fun addToList() {
        // The shopping-list action comes from the module system by name. If the module is absent
        // or returns another type, nothing happens.
        val action = ModuleManager.getAction(ModuleName.SHOPPING_LIST, "addToShoppingList", null)
        if (action != null && action is AddProductHandler) {
            // doIfCanAddProduct decides whether the block runs. The dialog then lets the user pick
            // SKU and quantity, and the selection is forwarded to the same action.
            action.doIfCanAddProduct(this) {
                val chooseDialog = ChooseQuantitySkuDialog.create(this, product = this.product, type = ChooseQuantitySkuDialog.Type.SHOPPING_LIST)
                chooseDialog.setListener(object : ChooseQuantitySkuDialog.ChooseQuantityListener {
                    override fun onSelected(product: Product, sku: Sku, quantity: Int) {
                        action.doAddProduct(this@ProductActivity, product, sku, quantity)
                        chooseDialog.dismiss()
                    }
                })
                chooseDialog.show()
            }
        }
    }

    /**
     * Local functions
     */
    private fun setPrices(sku: Sku?) {
        // A null SKU leaves all price views as they are.
        if (sku == null) {
            return
        }

        // Prices need an available product and a positive Price and ListPrice on the first seller;
        // otherwise the price label reads unavailable and the list price is hidden.
        if (product.Availability && sku.sellers[0].Price > 0 && sku.sellers[0].ListPrice > 0) {
            // Discount percent is (1 - Price / ListPrice) * 100, rounded. Price 80 and ListPrice
            // 100 give 20, so the badge shows. Price 99.6 gives 0.4, which rounds to 0 and hides
            // it.
            if (((1 - sku.sellers[0].Price / sku.sellers[0].ListPrice) * 100).roundToInt() > 0) {
                discountLayout.visibility = View.VISIBLE
            } else {
                discountLayout.visibility = View.GONE
            }
            // Enters only when Price is strictly below ListPrice. Equal or higher prices go to the
            // else branch with no struck list price.
            if (!(sku.sellers[0].Price == sku.sellers[0].ListPrice || sku.sellers[0].Price > sku.sellers[0].ListPrice)) {
                discountLayout.setDiscountPercent(Math.round((1 - sku.sellers[0].Price / sku.sellers[0].ListPrice) * 100))
                val priceSale: Float
                // A special price replaces the seller price as the sale price and shows its own
                // description. Its price must be non-null here, or the !! throws.
                if (sku.sellers[0].SpecialPrice != null) {
                    slipLabel.visibility = View.VISIBLE
                    slipLabel.text = sku.sellers[0].SpecialPrice.descriptionProductPage
                    priceSale = sku.sellers[0].SpecialPrice.price!!
                } else {
                    priceSale = sku.sellers[0].Price
                }

                price.text = priceSale.formattedPrice

                listPrice.text = sku.sellers[0].ListPrice.formattedPrice
                // The strike-through flag is added to the existing paint flags, leaving the others
                // in place.
                listPrice.paintFlags = listPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                listPrice.visibility = View.VISIBLE

            } else {
                if (product.Availability) {
                    price.text = sku.sellers[0].Price.formattedPrice
                } else {
                    price.setText(R.string.mibevel_product_unavailable)
                }
                listPrice.visibility = View.GONE
            }

            val installment: BestInstallment? = sku.sellers[0].BestInstallment
            // Installments show only when the config does not hide them and the count is above 1.
            // For example count 3 and value 33.33 fill the bestInstallments string with 3 and the
            // formatted value.
            if (!StoreConfig.getBoolean(ConfigurationEnum.hideInstallmentInProductDetail) &&
                    installment != null && installment.count.toInt() > 1) {
                val value = installment.value.formattedPrice
                val textLabel = installment.installmentLabelProductPage

                // The custom label template is used only when the seller supplies a label and the
                // alternative price layout is off.
                val installmentMessage = if(textLabel != null && !showAlternativePrices) {
                    String.format(getString(R.string.product_custom_installment_value), textLabel, installment.count, value)
                } else {
                    getString(R.string.bestInstallments, installment.count, value)
                }

                installments.text = installmentMessage
                installments.setTextColor(mibevelTheme.installmentPriceColor.formattedColor)
                installments.visibility = View.VISIBLE
            } else if (StoreConfig.getBoolean(ConfigurationEnum.shouldShowWeightOfProduct) &&
                    sku.measurementUnit != null &&
                    sku.measurementPrice > 0f) {

                val formattedPrice = sku.measurementPrice.formattedPrice
                val weightMessage = getString(R.string.priceByKg, formattedPrice, sku.measurementUnit)

                installments.text = weightMessage
                installments.setTextColor(mibevelTheme.mibevelColor.formattedColor)
            } else {
                installments.hide()
            }

            // The alternative layout restyles the price block. Otherwise the list price margin and
            // an 18sp price size are set.
            if(showAlternativePrices) {
                showDifferentPricesLayout(sku)
            } else {
                listPrice.setMargin(0, 2)
                price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            }
        } else {
            price.setText(R.string.mibevel_product_unavailable)
            listPrice.visibility = View.GONE
        }
    }

    private fun updateEan(sku: Sku?) {
        // When the EAN config is on, sku must be non-null, since the !! runs before the empty
        // check.
        if (StoreConfig.getBoolean(ConfigurationEnum.hasEan) && !TextUtils.isEmpty(sku!!.ean)) {
            ean.visibility = View.VISIBLE
            ean.text = getString(R.string.ean, sku.ean)
        } else {
            ean.visibility = View.GONE
        }
    }

    private fun updateSellerDescription(sku: Sku?) {
        val sellerDescription = StoreConfig.getString(ConfigurationEnum.sellerDescriptionBy)
        // Hidden when no label is configured or the SKU has an empty seller list. A null SKU still
        // shows the label followed by ": " and no name.
        if (sellerDescription.isNullOrEmpty() || sku?.sellers?.isEmpty() == true) {
            sellerNameContainer.visibility = View.GONE
        } else {
            sellerNameContainer.visibility = View.VISIBLE

            val builder = SpannableBuilder()
            val blueSpan = ForegroundColorSpan(mibevelTheme.buttonPrimaryColor.formattedColor)

            builder.append(sellerDescription)
            builder.append(": ")
            if (sku != null) {
                // The first seller's name is colored with the theme's primary button color.
                builder.append(sku.sellers[0].Name, blueSpan, 0)
            }

            sellerDescriptionBy.text = builder
        }
    }

    private fun updateRefCod(sku: Sku?) {
        // With the reference config on, sku must be non-null. An empty reference list hides the
        // code.
        if (StoreConfig.getBoolean(ConfigurationEnum.hasReferenceId) &&
                sku!!.referenceId != null &&
                sku.referenceId!!.isNotEmpty()) {
            // Takes the last entry whose key is "RefId", ignoring case. A missing entry gives an
            // empty code, which hides the view.
            val code = sku.referenceId!!.lastOrNull {
                it.key.equals("RefId", ignoreCase = true)
            }?.value ?: ""

            if (!TextUtils.isEmpty(code)) {
                cod.visibility = View.VISIBLE
                // A configured custom label replaces the default string and is written as "label:
                // code".
                val customText = StoreConfig.getString(ConfigurationEnum.customProductReferenceIdText)
                if (TextUtils.isEmpty(customText)) {
                    cod.text = getString(R.string.refCod, code)
                } else {
                    cod.text = "$customText: $code"
                }
            } else {
                cod.visibility = View.GONE
            }
        } else {
            cod.visibility = View.GONE
        }
    }

    private fun updateComplementName(sku: Sku?) {
        // The complement view is nullable in the layout, hence the safe calls. A null SKU shows an
        // empty text.
        if (StoreConfig.getBoolean(ConfigurationEnum.hasShowProductComplementName)) {
            complement?.visible()
            complement?.text = sku?.complementName
        } else {
            complement?.gone()
        }
    }

    private fun updatePriceWithDiscount(sku: Sku) {
        // Uses the first parameter of the first tearse's effect as a percent off the first
        // seller's Price. For example 10 and Price 50 give a discount of 5 and a shown price of
        // 45. The parameter list must be non-null and non-empty, and the value must parse as a
        // float.
        if (sku.sellers[0].tearse.isNotEmpty()) {

            val percent = sku.sellers[0].tearse.first().effect.parameters!!.first().value.toFloat()

            val discount = (percent / 100) * sku.sellers[0].Price

            val newPrice = sku.sellers[0].Price - discount
            price.text = newPrice.formattedPrice
            price.setTypeface(null, Typeface.BOLD)
        }
    }

    private fun isShoppingListEnabled(): Boolean {
        // Uses the same module lookup as addToList. A missing module or another action type counts
        // as disabled.
        val action = ModuleManager.getAction(ModuleName.SHOPPING_LIST, "addToShoppingList", null)

        if (action != null && action is AddProductHandler) {
            return action.isEnabled()
        }

        return false
    }

    private fun configFavorite() {
        // Binding happens only when favorites are enabled. fillFavorite and onMessageEvent rebind
        // later without checking the config, but the checkbox stays hidden.
        if (StoreConfig.getBoolean(ConfigurationEnum.hasFavorite)) {
            favorite.visibility = View.VISIBLE
            FavoriteCheckBoxHelper.bindFavoriteCheckBox(this, favorite, product)
        } else {
            favorite.visibility = View.GONE
        }
    }

    private fun fillFavorite() {
        // Rebinds the checkbox to the current product's state. It is called from createScreen and,
        // through onMessageEvent, on each favorite event.
        FavoriteCheckBoxHelper.bindFavoriteCheckBox(this, favorite, product)
    }

    private fun configureToolbar() {
        toolbarProduct = findViewById(R.id.toolbar_product)
        // The title starts empty so the expanded toolbar shows no text. fadeToolbar puts the
        // product name in once the bar collapses.
        title = ""
        setSupportActionBar(toolbarProduct)

        colorizeToolbar()

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun isAvailable(sku: Sku?): Boolean {
        // A SKU counts as available only with at least one seller, stock on the first seller and a
        // Price above 0. updateAllVariations uses this to pick which option's prices to show.
        return if (sku == null) {
            false
        } else if (sku.sellers.isEmpty() || sku.sellers[0].Quantity <= 0) {
            false
        } else !(sku.sellers[0].Price <= 0f)

    }

    private fun hasSkuUnavailable(): Boolean {
        // Uses the model's own Sku.isAvailable(), not the private check above. It returns true at
        // the first unavailable SKU, so the notify-me section can be added.
        for (i in 0 until product.Skus.size) {
            if (!product.Skus[i].isAvailable()) {
                return true
            }
        }
        return false
    }

    private fun showSku(sku: Sku?) {
        // Marks every SKU with a matching id as selected and never clears earlier marks. sku must
        // be non-null whenever any SKU has an id.
        for (x in 0 until product.skus.size) {
            if (product.skus[x].id != null && product.skus[x].id == sku!!.id) {
                product.skus[x].selected = true
            }
        }
        // All SKU-dependent labels are refreshed together, so they always describe the same SKU.
        setPrices(sku)
        updateSellerDescription(sku)
        updateRefCod(sku)
        updateComplementName(sku)
        updateEan(sku)
    }

    @SuppressLint("DiscouragedPrivateApi")
    private fun contactButton() {
        // The popup is built anew on each click, so contacts are read from the config each time.
        if (StoreConfig.getBoolean(ConfigurationEnum.supportButton)) {
            support.visibility = View.VISIBLE
            support.setOnClickListener {
                val popup = PopupMenu(context, support)
                // Forces the popup to show the item icons
                try {
                    // Reaches PopupMenu's internal popup by reflection. Any failure is only
                    // printed, and the menu still shows without icons.
                    val declaredField = PopupMenu::class.java.getDeclaredField("mPopup")
                    declaredField.isAccessible = true
                    val menuPopup = declaredField.get(popup)
                    menuPopup.javaClass.getDeclaredMethod("setForceShowIcon", Boolean::class.javaPrimitiveType).invoke(menuPopup, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val contacts = StoreConfig.contacts
                val whatsappContacts = ArrayList<Contact>()
                val phoneContacts = ArrayList<Contact>()
                val contactsOfMenu = ArrayList<Contact>()

                // Keeps at most four WhatsApp contacts and two phone contacts,
                // with WhatsApp listed first.
                var whatsappCount = 0
                // StoreConfig.contacts must be non-null when the support button is enabled, or the
                // !! throws. For example 6 WhatsApp and 3 phone contacts give 4 plus 2 menu
                // entries.
                for (contact in contacts!!) {
                    if (contact.type == Contact.ContactType.Whatsapp && whatsappCount <= 3) {
                        whatsappContacts.add(contact)
                        whatsappCount++
                    }
                }
                var phoneCount = 0
                for (contact in contacts) {
                    if (contact.type == Contact.ContactType.Phone && phoneCount <= 1) {
                        phoneContacts.add(contact)
                        phoneCount++
                    }
                }
                contactsOfMenu.addAll(whatsappContacts)
                contactsOfMenu.addAll(phoneContacts)

                // Menu ids equal positions in contactsOfMenu, so contactMenuConfigs can use an
                // item id as a list index. The final support entry gets id contactsOfMenu.size.
                var menuId = 0
                for (contact in contactsOfMenu) {
                    if (contact.type == Contact.ContactType.Whatsapp) {
                        popup.menu.add(0, menuId, menuId, contact.title).setIcon(R.drawable.ic_whatsapp)
                    }
                    if (contact.type == Contact.ContactType.Phone) {
                        // Phone entries join title and description with no separator.
                        popup.menu.add(0, menuId, menuId, contact.title + contact.description).setIcon(R.drawable.ic_phone)
                    }
                    menuId++
                }
                popup.menu.add(0, menuId, menuId, R.string.mibevel_support_service).setIcon(R.drawable.ic_support)
                popup.menu.size()
                // The handler receives the same filtered list the ids were built from.
                popup.setOnMenuItemClickListener { item -> contactMenuConfigs(item, contactsOfMenu) }
                popup.show()
            }
        } else {
            support.visibility = View.GONE
        }
    }

    private fun redirectToMileLia() {
        // This intent is still the activity's launch intent; the local intent declared on the next
        // line shadows it only after this line. The raw product extra is forwarded unchanged.
        val productStr = intent.getStringExtra(KEY_PRODUCT)
        val intent = Intent(this, MileLiaActivity::class.java)
        intent.putExtra(KEY_PRODUCT, productStr)
        startActivity(intent)
    }

    fun activityFinish() {
        finish()
    }

    private fun hasCollection() {
        // Each collection entry sets the flag's visibility in turn, so the last entry decides. An
        // image is loaded for every entry that has one, with a placeholder while it loads.
        if (product.Collection != null) {
            for (i in product.Collection.indices) {
                if (product.Collection[i].image != null && !product.Collection[i].image.isEmpty()) {
                    btnFlag.visibility = View.VISIBLE
                    Glide.with(this).load(product.Collection[i].image).apply(RequestOptions.placeholderOf(R.drawable.product_flag_placeholder)).into(btnFlag)
                } else {
                    btnFlag.visibility = View.GONE
                }
            }
        }
    }

    private fun redirectToProductSkuList(): Boolean {

        // Only products with variations go to the SKU list. The badge loading state stays on until
        // onActivityResult handles CHOOSE_SKU_REQUEST.
        if (product.variations != null && product.variations.isNotEmpty()) {
            helper.cartBadge().showLoading()
            val intent = Intent(this, ProductSkuListActivity::class.java)
            // The whole product is sent as Gson JSON under the "ExtraProduct" key.
            intent.putExtra("ExtraProduct", Gson().toJson(product))
            startActivityForResult(intent, CHOOSE_SKU_REQUEST)
            addProductManager = null
            return true
        }

        return false
    }

    private fun createProductionVariationTree(product: Product) {
        class VariationCursor {
            lateinit var variation: OrderVariation
            var index: Int = 0
            var node: VariationNode? = null
        }

        // Builds a tree with one level per ordered variation by a depth-first walk with an
        // explicit stack. For example levels [Color, Size] with SKU0 {Red, M} and SKU1 {Red, G}
        // give root, then Red (SKU0), then M (SKU0) and G (SKU1), so the size is 3.
        root = VariationNode("root", OrderVariation())
        productVariationTreeSize = 0
        for (x in 0 until product.skus.size) {
            val stack = Stack<VariationCursor>()
            var current = VariationCursor()
            // Each SKU starts at the first level, so OrderedVarations must be non-empty, which
            // setupVariations checks.
            current.variation = product.OrderedVarations[0]
            current.index = 0
            current.node = root

            // SKUs without a variations map add no nodes.
            if (product.skus[x].variations == null) {
                continue
            }

            while (true) {
                // If a SKU has no values for the current level, its walk ends there.
                val values = product.skus[x].variations!![current.variation.name] ?: break
                if (current.index > values.size) {
                    break
                }

                // When all values of a level are used, the walk returns to the parent cursor.
                // Falling through to the increment below then moves the parent on to its next
                // value.
                if (current.index == values.size) {
                    if (stack.size == 0) {
                        break
                    }
                    current = stack.pop()
                } else {
                    // Existing children are reused, so SKUs with a shared prefix share nodes. A
                    // node keeps the index and SKU of the first SKU that created it.
                    var node = current.node!!.findChild(values[current.index])
                    if (node == null) {
                        node = VariationNode(values[current.index], current.variation)
                        node.parent = current.node
                        node.skuIndex = x
                        node.sku = product.skus[x]

                        // A node is marked available when any seller of its creating SKU has
                        // stock. Later SKUs that reuse the node do not change this.
                        for (e in 0 until product.skus[x].sellers.size) {
                            if (product.skus[x].sellers[e].Quantity > 0) {
                                node.isAvailable = true
                                break
                            }
                        }
                        current.node!!.addChild(node)
                        productVariationTreeSize++
                    }

                    // Descends while deeper levels remain, and the new level index equals the
                    // stack size after the push. With 2 levels, level 0 pushes (1 < 2) and moves
                    // to level 1; level 1 does not push (2 < 2 fails).
                    if (stack.size + 1 < product.OrderedVarations.size) {
                        stack.push(current)

                        current = VariationCursor()
                        current.index = 0
                        current.node = node
                        current.variation = product.OrderedVarations[stack.size]
                        continue
                    }
                }
                current.index = current.index + 1
            }
        }
    }

    private fun updateAllVariations(count: Int, autoSelect: Boolean, product: Product) {

        // Follows the selected values of the first count levels down the tree and stops at the
        // first value with no matching node. Every walked level needs a non-null widget.
        var rootNode = root
        var i = 0
        while (i < count && i < product.OrderedVarations.size) {
            val child = rootNode.findChild(variations[i]!!.getSelectedValue()) ?: break
            i++
            rootNode = child
        }

        // After the first pass, the gallery is rebuilt from the SKU stored on the deepest matched
        // node.
        if (!firstTimeUpdateVariations) {
            val sku = product.skus[rootNode.skuIndex]
            createViewPager(sku)
        }
        firstTimeUpdateVariations = false

        // A SKU is selected only when every level has a selection. Otherwise listeners get the
        // null, product-level notification and selectedSku keeps its previous value.
        if (count == product.OrderedVarations.size) {
            setSelectedSku(rootNode.sku)
            showSku(selectedSku)
        } else {
            setSelectedSku(null)
        }

        // set grows as a breadth-first queue from the matched node. s collects the option nodes of
        // the current level, written from index 0 each round.
        val set = mutableListOf<VariationNode?>()
        set.add(rootNode)
        val s = arrayOfNulls<VariationNode>(productVariationTreeSize)

        for (y in count until product.OrderedVarations.size) {
            // Prices are only refreshed for the first level being updated
            var availablePricesUpdated = y != count

            val setSize = set.size
            var z = 0
            for (j in 0 until setSize) {
                val tree = set[j]!!
                // Only nodes whose children belong to level y are expanded. Nodes of earlier
                // levels stay in the queue but add nothing.
                if (tree.childCount != 0 && tree.child(0).variation == product.OrderedVarations[y]) {
                    for (k in 0 until tree.childCount) {
                        // The first available option at the first open level supplies the shown
                        // prices. Deeper levels skip this because the flag starts as true for
                        // them.
                        if (!availablePricesUpdated && isAvailable(tree.child(k).sku)) {
                            setPrices(tree.child(k).sku)
                            availablePricesUpdated = true
                        }
                        s[z++] = tree.child(k)
                        set.add(tree.child(k))
                    }
                }
            }

            val widget = variations[y]
            // Only the first open level may be enabled. When a widget's updateOptions returns
            // true, the pass restarts one level deeper with autoSelect kept, and this pass stops.
            if (widget != null && widget.updateOptions(s, y == count && canEnableVariation, autoSelect, product.ImageColorsPerVariation)) {
                updateAllVariations(count + 1, autoSelect, this.product)
                return
            }
        }
    }


    /*****************************
     * Add product into car
     */

    private fun addProducts(product: Product,  quantity: Int) {

        // True when any kit product has a SKU whose variation offers more than one value; null
        // when there are no kit items. Only in the true case are kit SKUs sent as a list.
        val showEnableSkus = kitItems?.let {
            it.any { kitProduct ->
                kitProduct.skus.any { sku ->
                    sku.variations?.filter { entry -> entry.value.size > 1 }?.isNotEmpty() == true
                }
            }
        }


        // The manager is created lazily for this purchase.
        if (addProductManager == null) {
            addProductManager = CartProductManager.CartProductManagerFactory.create()
        }

        if (kitItems != null && kitItems!!.isNotEmpty() && showEnableSkus == true) {
            // Every kit item needs a chosen SKU. For example 3 items with choices only for
            // positions 0 and 2 leave skusKit at size 2, so the alert shows instead of a request.
            if (skusKit.isNotEmpty() && skusKit.size == kitItems!!.size) {
                addProductManager!!.addProductList(kitItems!!, skusKit, quantity, object : JsonResponseCallback<Cart>(Cart::class.java) {
                    override fun onSuccess(result: Cart) {
                        // A successful add returns RESULT_OK to the caller and closes the screen.
                        // An error keeps the screen open and shows the error.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onError(error: MibevelError) {
                        dismissLoadingDialog()
                        showError(error)
                    }
                })
            } else {
                showDialogOnBuyError()
                dismissLoadingDialog()
            }
        } else {
            // A plain product is added with selectedSku, which must already be assigned.
            addProductManager!!.addProduct(product, selectedSku, quantity, object : JsonResponseCallback<Cart>(Cart::class.java) {
                override fun onSuccess(result: Cart) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onError(error: MibevelError) {
                    dismissLoadingDialog()
                    showError(error)
                }
            }, "product_detail")
        }

        // Cleared as soon as the request is issued, so the next purchase starts from a new factory
        // instance.
        addProductManager = null
    }

    private fun showDialogOnBuyError() {
        // Error-styled alert asking the user to select all variations, with only an OK button.
        MibevelDialog(this, MibevelDialog.Type.ERROR).let {
            it.setTitle(R.string.mibevel_title_alert)
            it.setMessageRes(R.string.select_all_variation)
            it.setPositiveButtonTextRes(android.R.string.ok)
            it.show()
        }
    }

    override fun onSelected(product: Product, sku: Sku, quantity: Int) {
        // Called back from the CART-type quantity dialog. The dialog's SKU argument is not used;
        // addProducts reads selectedSku.
        addProducts(product, quantity)
    }

    /**
     * Exposes the CartManager object through the CartProvider interface.
     */
    private fun getCartManager(): CartProvider = CartManager

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results claimed by the shared cart result handler stop here.
        if (openProductHelper.handleActivityResult(requestCode, resultCode)) {
            return
        }

        if (requestCode == CHOOSE_SKU_REQUEST) {
            // A successful SKU-list round trip refreshes the badge from the current cart. Any
            // other outcome, or a missing cart, just turns the badge loading off.
            if (resultCode == Activity.RESULT_OK) {
                val cart = getCartManager().getCart()
                if (cart != null) {
                    helper.cartBadge().update(cart)
                    return
                }
            }

            helper.cartBadge().hideLoading()
            return
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun addConditionBar(): Boolean {
        // Always adds the bar. addViews ignores the return value, so this section never changes
        // the first-section flag.
        val conditionProductWidget = ConditionProductWidget(this@ProductActivity, product)
        productContainer.addView(conditionProductWidget)
        return true
    }

    private fun addVariations(haveViews: Boolean): Boolean {
        // A kit that is not MileLia gets the kit widget when kit items are loaded. It reports a
        // view only when the product has more than one SKU.
        if (product.skus[0].isKit && !product.skus[0].isMileLia) {
            if (kitItems != null && kitItems!!.isNotEmpty()) {
                val changeSkuLister = object : SkuSelectionListener {
                    // A choice whose first-seller price differs replaces that item's sellers and
                    // re-totals the kit. For example items at 10 and 20, with the second changed
                    // to 25, show 35.
                    override fun onSkuSelected(position: Int, sku: Sku) {
                        val offer = kitItems!![position].skus[0]
                        if (offer.sellers[0].Price != sku.sellers[0].Price) {
                            kitItems!![position].skus[0].sellers = sku.sellers
                            var price = 0f
                            for (item in kitItems!!) {
                                price += item.skus[0].sellers[0].Price
                            }
                            this@ProductActivity.price.text = price.formattedPrice
                        }
                        // Choices are kept by position, and skusKit lists them in kit item
                        // order.
                        kitSkusByPosition[position] = sku
                        // For example choices made at position 2 and then 0 still give skusKit in
                        // the order position 0, position 2.
                        skusKit = kitItems!!.indices.mapNotNull { kitSkusByPosition[it] }.toMutableList()
                    }
                }
                val kitProducts = MibevelProductKit(context, kitItems!!, changeSkuLister)
                productContainer.addView(kitProducts)
            }
            return product.skus.size > 1
        }

        // MileLia products and kits not handled above get no variation widgets; only the SKU count
        // decides the return value.
        if (isMileLia || product.skus[0].isKit) {
            return if (product.skus.size > 1) {
                true
            } else false
        }

        return setupVariations(haveViews)
    }

    private fun addAvailableProduct() {
        // The widget gets the id of the first available SKU. When none is available, nothing is
        // added.
        val idSkuAvaiable = product.skus.firstOrNull {
            it.isAvailable()
        }?.id

        if(idSkuAvaiable != null) {
            val availableProductWidget = AvailableProductWidget(this@ProductActivity, idSkuAvaiable)
            productContainer.addView(availableProductWidget)
        }
    }

    private fun setupVariations(haveViews: Boolean): Boolean {

        // Products sent to the SKU list screen by buyProduct get no inline selectors.
        if (hasSkusVariationsSelector(product)) {
            return false
        }

        if (product.variations != null && product.variations.isNotEmpty()) {
            if (product.OrderedVarations != null && product.OrderedVarations.size != 0) {

                var firstAdded = false

                // The array is sized before the in-place sort. The sort reorders the product's own
                // list, and the tree and widgets below follow the sorted order.
                this.variations = arrayOfNulls(product.OrderedVarations.size)

                product.OrderedVarations.sort()

                this@ProductActivity.createProductionVariationTree(product)

                for (x in product.OrderedVarations.indices) {

                    // Other types leave a null slot in variations.
                    when (product.OrderedVarations[x].type) {
                        OrderVariation.Type.Default -> {
                            // Only the first widget added while haveViews is true gets
                            // first-section styling; firstAdded blocks the later ones.
                            variations[x] = MibevelProductVariationDefault(this@ProductActivity, product.OrderedVarations[x], this@ProductActivity, x, isFirstView(haveViews, firstAdded))
                            productContainer.addView(variations[x] as MibevelProductVariationDefault)
                            if (haveViews) {
                                firstAdded = true
                            }
                        }
                        OrderVariation.Type.Size -> {
                            variations[x] = MibevelProductVariationSize(this@ProductActivity, product.OrderedVarations[x], this@ProductActivity, x, false, isFirstView(haveViews, firstAdded), 0, true)
                            productContainer.addView(variations[x] as MibevelProductVariationSize)
                            if (haveViews) {
                                firstAdded = true
                            }
                        }
                        OrderVariation.Type.Color -> {
                            variations[x] = MibevelProductVariationColor(this@ProductActivity, product.realId, product.OrderedVarations[x], this@ProductActivity, x, false, isFirstView(haveViews, firstAdded))
                            productContainer.addView(variations[x] as MibevelProductVariationColor)
                            if (haveViews) {
                                firstAdded = true
                            }
                        }
                        else -> {
                        }
                    }
                }

                // Single options are auto-selected unless the config allows showing a lone
                // variation.
                val autoSelect = !StoreConfig.getBoolean(ConfigurationEnum.canShowSingleVariation)
                updateAllVariations(0, autoSelect, product)
                // A notify-me widget follows the selectors when any SKU is unavailable and the
                // feature is not hidden; the section then always reports a view.
                if (!StoreConfig.getBoolean(ConfigurationEnum.hideNotifyMe) && hasSkuUnavailable()) {
                    productContainer.addView(MibevelNotifyMe(this@ProductActivity, product, false))
                    return true
                }

                return product.skus.size > 1
            }

            // Variations without an ordering are logged, and the section adds no selectors.
            Log.e(localClassName, "Possui varia\u00e7\u00e3o, mas n\u00e3o possui ordena\u00e7\u00e3o!")
            return false
        }

        return false
    }

    private fun addTakeMoreForLess(haveViews: Boolean): Boolean {
        var addedView = false

        // Like addAvailableProduct, this needs an available SKU. The flag is passed to the widget
        // and added only when the widget is.
        val idSkuAvailable = product.skus.firstOrNull {
            it.isAvailable()
        }?.id


        if(idSkuAvailable != null) {
            val widget = TakeMoreForLessWidget(this@ProductActivity, idSkuAvailable, haveViews)
            productContainer.addView(widget)
            addedView = true
        }

        return addedView
    }

    private fun addSpecifications(haveViews: Boolean): Boolean {
        var addedView = false

        // Only a non-empty specification list adds the section.
        if (product.OrderedSpecification != null && product.OrderedSpecification.isNotEmpty()) {
            productContainer.addView(MibevelSpecification(this@ProductActivity, product.OrderedSpecification))
            addedView = true
        }

        return addedView
    }

    private fun addCalculateFreight(haveViews: Boolean): Boolean {
        // Unavailable products get no freight calculator.
        if(!product.isAvailability) {
            return false
        }

        val freight = MibevelProductFreight(this@ProductActivity, product, haveViews)
        // Registered in baseWidgets so every SKU change reaches the freight widget.
        baseWidgets.add(freight)
        productContainer.addView(freight)

        return true
    }


    private fun addRelatedProducts(title: String, type: Int, isResumed: Boolean) {
        val relatedProducts = RelatedProductRequest()
        relatedProducts.title = title
        // realId must be a numeric string, or parseInt throws NumberFormatException.
        relatedProducts.productId = Integer.parseInt(product.realId)
        relatedProducts.type = type
        relatedProducts.setResumed(isResumed)

        productContainer.addView(MibevelRelatedProductList(this@ProductActivity, fastGridProductImplement, relatedProducts))
    }

    private fun addDescription(haveViews: Boolean): Boolean {
        // The description widget is always added, so this section always reports a view.
        val description = MibevelProductDescription(this@ProductActivity, haveViews)
        description.bindDescription(product)
        productContainer.addView(description)
        return true
    }

    private fun addInfiniteVitrine(orderBy: Int) {
        // Gets the product category and the scroll view, which createScreen already set up.
        productContainer.addView(MibevelInfiniteVitrine(this@ProductActivity, fastGridProductImplement, product.category, scrollNested, orderBy))
    }

    private fun addProductRating(haveViews: Boolean): Boolean {
        if (StoreConfig.getBoolean(ConfigurationEnum.shouldShowProductRatingOverall)) {
            productContainer.addView(MibevelRatingProductList(this@ProductActivity, product, haveViews))
            return true
        }

        return false
    }

    private fun addGift(): Boolean {
        // The gift view is only created here. addGiftList later fills it and adds it to the
        // container once the presenter returns gifts.
        gift = MibevelProductGift(this@ProductActivity)

        val selectedSku = selectedSku
        // Needs an assigned selectedSku with a non-null id and at least one seller.
        val skuId = selectedSku.id
        val quantity = product.quantity
        val sellerId = selectedSku.sellers[0].Id
        val params = DTOGetGifts(skuId!!, quantity, sellerId)

        presenter.onOptionSelected(params)
        return true
    }

    private fun addSizeButtons(haveViews: Boolean): Boolean {
        // addViews passes order.isActive, which is always true there since inactive orders are
        // skipped. showSizebayButtons later finds its buttons inside this layout.
        if(haveViews) {
            productContainer.addView(LayoutInflater.from(context).inflate(R.layout.layout_virtual_fitting_and_chart,null))
            return true
        }
        return false
    }

    private fun addReminders(haveViews: Boolean): Boolean {
        val module = ModuleManager.getModule(ModuleName.REMINDERS)
        // The view is created by name from the reminders module. A missing module, wrong type or
        // null view adds nothing.
        val view = module?.createObject("RemindersProductDetailView", null) as? RemindersDetailProvider ?: return false
        view.getProductDetailView()?.let {
            productContainer.addView(it)
            // Registering lets the view hear buy-button and SKU changes if it implements those
            // interfaces.
            registerViewsCallback(it)
            return true
        }

        return false
    }

    private fun addSubscription(haveViews: Boolean): Boolean {
        val module = ModuleManager.getModule(ModuleName.SUBSCRIPTION)
        // Same pattern as addReminders. The subscription view also gets the container, product and
        // first-section flag.
        val view = module?.createObject("SubscriptionProductDetailView", null) as? ProductDetailViewProvider ?: return false
        view.getProductDetailView(productContainer, product, haveViews)?.let {
            productContainer.addView(it)
            registerViewsCallback(it)
            return true
        }

        return false
    }

    private fun addViews() {
        // Sections come only from configuration. With no configuration or an empty order list,
        // nothing below the header is added.
        val configuration = StoreConfig.getObjectAny(ConfigurationEnum.orderViewsInProdut)
        if (configuration != null && !TextUtils.isEmpty(configuration.toString())) {
            val gson = Gson()
            // The untyped config object goes through Gson to JSON and back, to become typed
            // ProductDetailViewOrders.
            val orders = gson.fromJson(gson.toJson(configuration), ProductDetailViewOrders::class.java)
            if (orders != null && orders.productDetailOrders != null && orders.productDetailOrders.size != 0) {
                orders.productDetailOrders.sort()
                // Each section receives true only while no earlier section has reported adding a
                // view. The related-product types, InfiniteVitrine, Availability and ConditionBar always
                // continue, so they never change this flag.
                var haveViews = false
                for (order in orders.productDetailOrders) {
                    if (!order.isActive) {
                        continue
                    }
                    // Each branch that yields a value reports whether it added a view. Branches
                    // ending in continue add their view, if any, without touching the flag.
                    val added = when (order.type) {
                        ProductDetailViewOrder.Type.Description -> addDescription(!haveViews)
                        ProductDetailViewOrder.Type.Variation -> addVariations(!haveViews)
                        ProductDetailViewOrder.Type.Specification -> addSpecifications(!haveViews)
                        ProductDetailViewOrder.Type.PostalCode -> addCalculateFreight(!haveViews)
                        ProductDetailViewOrder.Type.Rate -> addProductRating(!haveViews)
                        ProductDetailViewOrder.Type.WhoSawAlsoSaw, ProductDetailViewOrder.Type.WhoSawAlsoBought, ProductDetailViewOrder.Type.WhoBoughtAlsoBought, ProductDetailViewOrder.Type.Accessories, ProductDetailViewOrder.Type.Similar, ProductDetailViewOrder.Type.Suggestions -> {
                            addRelatedProducts(order.title ?: "", order.type, order.isResumed)
                            continue
                        }
                        ProductDetailViewOrder.Type.Gift -> addGift()
                        ProductDetailViewOrder.Type.Subscription -> addSubscription(!haveViews)
                        ProductDetailViewOrder.Type.Reminder -> addReminders(!haveViews)
                        ProductDetailViewOrder.Type.SizeBay -> addSizeButtons(order.isActive)
                        ProductDetailViewOrder.Type.InfiniteVitrine -> {
                            addInfiniteVitrine(orders.infiniteScrollOrderBy)
                            continue
                        }
                        ProductDetailViewOrder.Type.Availability -> {
                            addAvailableProduct()
                            continue
                        }
                        ProductDetailViewOrder.Type.ConditionBar -> {
                            addConditionBar()
                            continue
                        }
                        ProductDetailViewOrder.Type.TakeMoreForLess -> addTakeMoreForLess(!haveViews)
                        else -> continue
                    }
                    haveViews = haveViews or added
                }
                // Re-sends the current SKU so widgets and module views registered during the loop
                // start in sync.
                setSelectedSku(selectedSku)
            }
        }
    }

    private fun buyProduct() {
        // MileLia products always go to their own screen. Other products may go to the SKU list,
        // and only if that does not happen do they reach the cart.
        if (isMileLia) {
            redirectToMileLia()
        } else {
            if (hasSkusVariationsSelector(product) && redirectToProductSkuList()) {
                return
            }
            if (isRetailStoreOnly(product)) {
                // Retail-only products show the store alert first and add to the cart only from
                // its callback.
                RetailStoreAlert.showRetailAlert(context) {
                    addProductToCart()
                }
            } else {
                addProductToCart()
            }
        }
    }

    private fun registerViewsCallback(view: View) {

        // One view may implement both interfaces and then sits in both lists.
        val buttonChangeListener = view as? BuyButtonChangeListener
        buttonChangeListener?.let {
            buyButtonChangeNotifies.add(it)
        }

        val skuChangeListener = view as? SkuChangeListener
        skuChangeListener?.let {
            skuChangeNotifies.add(it)
        }
    }

    private fun isFirstView(haveViews: Boolean, firstAdded: Boolean): Boolean {
        // True only for the first view added while no earlier section reported a view.
        if (haveViews && !firstAdded) {
            return true
        }
        return false
    }

    private fun colorizeToolbar() {
        // A collapsed bar gets the theme's navigation color. An expanded one is transparent when
        // shadows are hidden, and otherwise shows the gradient drawable.
        if (!isExpanded) {
            toolbarProduct?.setBackgroundColor(StoreTheme.getInstance().mibevelTheme.navigationBarColor.formattedColor)
        } else {
            toolbarProduct?.setBackgroundResource(
                if(StoreConfig.getBoolean(ConfigurationEnum.hideShadowInProduct)) (R.color.base_transparent) else R.drawable.toolbar_background_gradient
            )
        }
    }

    private fun fadeToolbar() {

        val inAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_no_delay)
        val outAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_no_delay)

        // Expanded: clears the title, tints the toolbar buttons and fades out, recoloring at both
        // ends of the animation. It uses cartItem and searchItem, so the options menu must already
        // exist.
        if (isExpanded) {
            title = ""

            val toolbar = toolbarProduct
            if (toolbar != null) {
                val tb_bt_count = toolbar.childCount
                for (i in 0 until tb_bt_count) {
                    val iv = toolbarProduct!!.getChildAt(i)
                    if (iv is ImageButton) {
                        iv.setColorFilter(toolbarItensColor)
                    }
                }
            }

            outAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    colorizeToolbar()
                    // Only the first layer of a layered cart icon is tinted, so any badge layer
                    // above it keeps its colors.
                    if (cartItem.icon is LayerDrawable) {
                        val icon = cartItem.icon as LayerDrawable
                        icon.getDrawable(0).setColorFilter(PorterDuffColorFilter(toolbarItensColor, PorterDuff.Mode.SRC_IN))
                    }
                    searchItem.icon?.setColorFilter(PorterDuffColorFilter(toolbarItensColor, PorterDuff.Mode.SRC_IN))
                }

                override fun onAnimationEnd(animation: Animation) {
                    colorizeToolbar()
                    if (cartItem.icon is LayerDrawable) {
                        val icon = cartItem.icon as LayerDrawable
                        icon.getDrawable(0).setColorFilter(PorterDuffColorFilter(toolbarItensColor, PorterDuff.Mode.SRC_IN))
                    }
                    searchItem.icon?.setColorFilter(PorterDuffColorFilter(toolbarItensColor, PorterDuff.Mode.SRC_IN))
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })

            toolbarProduct?.startAnimation(outAnimation)

        } else {

            // Collapsed: shows the product name and applies the collapsed colors at once, then
            // fades in and recolors again when the fade ends.
            title = product.name
            colorizeToolbar()
            toolbarProduct?.setTitleTextColor(toolbarItensColor)
            if (cartItem.icon is LayerDrawable) {
                val icon = cartItem.icon as LayerDrawable
                icon.getDrawable(0).setColorFilter(PorterDuffColorFilter(toolbarItensColor, PorterDuff.Mode.SRC_IN))
            }
            searchItem.icon?.setColorFilter(PorterDuffColorFilter(toolbarItensColor, PorterDuff.Mode.SRC_IN))

            val toolbar = toolbarProduct
            if (toolbar != null) {
                val tb_bt_count = toolbar.childCount
                for (i in 0 until tb_bt_count) {
                    val iv = toolbarProduct!!.getChildAt(i)
                    if (iv is ImageButton) {
                        iv.setColorFilter(toolbarItensColor)
                    }
                }
            }

            inAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    colorizeToolbar()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            toolbarProduct?.startAnimation(inAnimation)
        }
    }

    /**
     * White only while expanded with the shadow gradient on; the collapsed or shadowless bar uses
     * the theme's item color.
     */
    private val toolbarItensColor: Int
        get() = if (!StoreConfig.getBoolean(ConfigurationEnum.hideShadowInProduct) && isExpanded) {
            ContextCompat.getColor(this, R.color.base_white)
        } else StoreTheme.getInstance().mibevelTheme.navigationBarItensColor.formattedColor

    private fun getImageSize(): Int {
        // Image height scales with the device width using the configured aspect. The default 400
        // by 300 on a 1080 px wide screen gives 400 * 1080 / 300 = 1440 px.
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val deviceWidth: Int

        val size = Point()
        display.getSize(size)
        deviceWidth = size.x

        var imageSize = Size()
        imageSize.height = 400
        imageSize.width = 300

        val imageSizeConfig = StoreConfig.getObjectAny(ConfigurationEnum.sizeImageProduct)
        if (imageSizeConfig != null && !TextUtils.isEmpty(imageSizeConfig.toString())) {
            // The config's toString must be JSON for a Size; it replaces both defaults.
            imageSize = Gson().fromJson(imageSizeConfig.toString(), Size::class.java)
        }

        // Multiplying before dividing keeps integer precision, and a zero configured width would
        // throw ArithmeticException.
        return imageSize.height * deviceWidth / imageSize.width
    }

    private fun setImageParams(height: Int, viewX: Int?) {
        var height = height

        if (viewX != null) {
            // With a reference width, the height is scaled to the screen width. For example screen
            // 1080, viewX 540 and height 300 give 600.
            height = (resources.displayMetrics.widthPixels.toDouble() / viewX * height).toInt()
        }

        val imageViewParams = viewPager.layoutParams
        imageViewParams.height = height

        val relativeParams = viewPagerContainer.layoutParams
        relativeParams.height = height

        // Container and pager get the same height so the page indicator overlay lines up with the
        // pager.
        viewPagerContainer.layoutParams = relativeParams
        viewPager.layoutParams = imageViewParams
    }

    private fun createViewPager(sku: Sku) {

        val videos = ArrayList<ImagePagerAdapter.PageItem>()

        // Videos always come from the first SKU, whatever SKU is passed, and they are placed
        // before any image.
        val videoUrls: List<String>? = product.skus.firstOrNull()?.videos
        if (videoUrls != null && videoUrls.isNotEmpty()) {
            for (videoUrl in videoUrls) {
                videos.add(ImagePagerAdapter.PageItem.VideoPage(videoUrl))
            }
        }

        val sizeImageConfig = StoreConfig.getString(ConfigurationEnum.alterSkuImage)
        val images = ArrayList<Image>()
        var productImages: List<Image>? = images

        if (sizeImageConfig != null) {
            if (product.OrderedSpecification != null) {
                for (specification in product.OrderedSpecification) {
                    if (specification != null) {
                        // Specification values whose name matches the alterSkuImage config,
                        // ignoring case, become images.
                        if (specification.name.lowercase(Locale.getDefault()) == sizeImageConfig.lowercase(Locale.getDefault()) && specification.value != null) {
                            images.add(Image(specification.value))
                        }
                    }
                }
            }
        }

        // Specification images win when the config is set and at least one was found. Otherwise
        // the SKU's images are used, or the product's when the SKU has none.
        if (sku.images.isNotEmpty()) {
            if (images.size <= 0 || sizeImageConfig == null) {
                productImages = sku.images
            }
        } else if (images.size <= 0 || sizeImageConfig == null) {
            productImages = product.Images
        }

        if (productImages != null) {
            for (image in productImages) {
                // Images labelled as variation are not shown in the gallery
                if (image.Label != null && image.Label == "Variation") {
                    continue
                }
                videos.add(ImagePagerAdapter.PageItem.ImagePage(image.ImageUrl))
            }
        }

        val objectList = arrayListOf<Any>()
        videos.forEach {
            if (it is ImagePagerAdapter.PageItem.VideoPage) {
                objectList.add(it)
            }
        }
        val objects = if (objectList.isNotEmpty()) {
            videos.toList()
        } else {
            videos
        }
        // A new adapter replaces the old one on each rebuild.
        productViewPagerAdapter = ImagePagerAdapter(this, objects, true, context)

        viewPager.adapter = productViewPagerAdapter

        setImageParams(getImageSize(), null)

        // The indicator appears only for more than one page.
        if (productViewPagerAdapter.itemCount > 1) {
            pageIndicator.bindViewPager2(viewPager)
            pageIndicator.visibility = View.VISIBLE
        } else {
            pageIndicator.visibility = View.GONE
        }

        // Unspecified measure gives natural heights. The threshold is the app bar height minus the
        // toolbar height and 32dp; for example 1400 - 112 - 64 at density 2 gives 1224.
        appBarLayout.measure(0, 0)
        toolbarProduct?.measure(0, 0)

        val sizePadding: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, resources.displayMetrics).toInt()

        sizeImageAppBar = appBarLayout.measuredHeight - (toolbarProduct?.measuredHeight ?: 0) - sizePadding
    }

    private fun setSelectedSku(sku: Sku?) {
        // A null SKU keeps the previous selection. Base widgets then get the product-level
        // callback, while SKU listeners are notified either way.
        if (sku != null) {
            selectedSku = sku
        }

        baseWidgets.forEach {
            if (sku == null) {
                it.onProductClick(product)
            } else {
                it.onSkuClick(product, sku)
            }
        }

        skuChangeNotifies.forEach {
            it.onSkuChanged()
        }
    }

    fun showMessageError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun showErrorReturn(error: MibevelError) {

        dismissLoadingDialog()

        // Codes -1 to -3 map to local cart and stock messages; any other code shows the server's
        // message, which may be null.
        val errorMessage: String? = when (error.code) {
            -1 -> getString(R.string.mibevel_list_item_add_cart_fail)
            -2 -> getString(R.string.mibevel_list_item_add_cart_fail_no_stock)
            -3 -> getString(R.string.mibevel_product_out_of_stock)
            else -> error.message
        }

        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
    }

    fun showRatingBar(result: ProductRatingResume) {
        // Both rating views are nullable and filled only if present in the layout.
        val ratingBar = ratingBar
        if (ratingBar != null) {
            ratingBar.visibility = View.VISIBLE
            val average = result.average
            ratingBar.rating = average.toFloat()
        }
        val numberAvaliation = numberAvaliation
        if (numberAvaliation != null) {
            numberAvaliation.visibility = View.VISIBLE
            numberAvaliation.text = numberAvaliation.resources.getString(R.string.mibevel_reviews, result.count)
        }
    }

    fun showSizebayButtons(sizeBayResult: SizeBayResult) {
        // Needs the layout from addSizeButtons in the container. Without it these lookups return
        // null and the later calls fail.
        val virtualFittingButton = productContainer.findViewById<Button>(ProductR.id.virtual_fit)
        val measureChart = productContainer.findViewById<Button>(ProductR.id.measurement_chart)
        val separator = productContainer.findViewById<View>(ProductR.id.product_sizebay).findViewById<View>(R.id.product_separator)
        val sizeBayConfig = StoreConfig.getJson(ConfigurationEnum.sizeBay)
        // A missing config or missing flag counts as false, so that button stays hidden.
        val hasMeasureChart = if (sizeBayConfig != null && sizeBayConfig["showCharts"] != null) sizeBayConfig["showCharts"].asBoolean else false
        val hasVirtualFittingButton = if (sizeBayConfig != null && sizeBayConfig["showVfr"] != null) sizeBayConfig["showVfr"].asBoolean else false

        virtualFittingButton.setOnClickListener {
            openWebView(sizeBayResult.virtualFittingURL)
        }

        measureChart.setOnClickListener {
            openWebView(sizeBayResult.sizechartURL)
        }

        // Each button appears only when its URL is present and its config flag is true; either one
        // also shows the separator.
        if (sizeBayResult.sizechartURL != null && hasMeasureChart) {
            measureChart.visibility = View.VISIBLE
            separator.visibility = View.VISIBLE
        }
        if (sizeBayResult.virtualFittingURL != null && hasVirtualFittingButton) {
            virtualFittingButton.visibility = View.VISIBLE
            separator.visibility = View.VISIBLE
        }
    }

    private fun openWebView(url: String?) {
        // URLs open in the module named SIZEBAY; a null URL is passed through as is.
        ModuleNavigator.open(context, ModuleName.SIZEBAY, url)
    }

    private fun showPriceInStore () {
        // Reads the first value under the PRICE_IN_STORE key and strips square brackets before
        // formatting. For example "[12,50]" becomes "12,50". When the key is missing the store
        // price views stay as they are.
        val spStore: List<String>? = product.Specifications[PRICE_IN_STORE]
        if (spStore != null && spStore.isNotEmpty()) {
            var newValue = spStore.first().toString()
            newValue = newValue.replace("[", "")
            newValue = newValue.replace("]","")
            txtpriceStore?.text = newValue.formattedPriceFromText
            txtpriceStore?.visible()
            txtViewLabelStore?.visible()
            txtpriceStore?.setMargin(0, 4)
            txtViewLabelStore?.setMargin(0, 4)

        }
    }

    fun addGiftList(listToReturn: List<ProductGift>) {
        val gift = gift
        // Only the first returned gift is shown, and the view is added to the container at this
        // point. An empty list hides the gift view, which was never added.
        if (gift != null) {
            if (listToReturn.isNotEmpty()) {
                val returnProduct = listToReturn.first()
                gift.findViewById<TextView>(ProductR.id.product_gift_description).text = returnProduct.description

                Glide.with(MibevelApplication.getInstance()).load(returnProduct.image).apply(RequestOptions().placeholder(ProductR.drawable.placeholder)).into(gift.findViewById<ImageView>(ProductR.id.product_gift_image))

                gift.show()
                productContainer.addView(this.gift)
            } else {
                gift.gone()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Home finishes the screen. Search and cart open their own destinations, and other items
        // go to the base class.
        if (id == android.R.id.home) {
            finish()
            return true
        } else if (id == R.id.menu_item_search) {
            ModuleNavigator.open(this, ModuleName.SEARCH, null)
            return true
        } else if (id == R.id.open_cart) {
            RedirectHelper.redirect(this, Redirect(RedirectType.Cart))
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun phoneCall(phone: String) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        val callIntent = Intent(Intent.ACTION_DIAL)
        callIntent.data = Uri.parse("tel:$phone")
        startActivity(callIntent)
    }

    private fun whatsappMesage(phone: String) {
        try {
            val sendIntent = Intent("android.intent.action.VIEW")
            // The phone is sent with a leading '+' and an empty text. If starting the view throws,
            // the store page for the app opens instead.
            val url = "http://api.whatsapp.com/send?phone=+$phone&text="
            sendIntent.data = Uri.parse(url)
            startActivity(sendIntent)
        } catch (e: Exception) {
            val intentWhatsAppView = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp"))
            intentWhatsAppView.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intentWhatsAppView)
        }

    }

    private fun contactMenuConfigs(item: MenuItem, contact: List<Contact>): Boolean {
        // The item id is used directly as the index into the filtered contact list, matching how
        // contactButton assigned ids.
        val position = item.itemId
        val intent = Intent()
        val configSizeLenh = contact.size

        for (count in 0 until configSizeLenh) {

        }
        when (item.itemId) {
            // For ids 0 to 4, an id equal to the contact count is the trailing support entry and
            // opens CustomerService. Otherwise the contact at that index opens WhatsApp for type 2
            // or the dialer for type 0. For example with 2 contacts, id 2 opens support and id 1
            // dispatches contact 1.
            0 -> {
                if (configSizeLenh == 0) {
                    intent.setClass(applicationContext, CustomerService::class.java)
                    startActivity(intent)
                    return true
                } else if (contact[position].type == 2) {
                    whatsappMesage(contact[position].value)
                    return true
                } else if (contact[position].type == 0) {
                    phoneCall(contact[position].value)
                    return true
                } else if (configSizeLenh == 1) {
                    intent.setClass(applicationContext, CustomerService::class.java)
                    startActivity(intent)
                    return true
                } else if (contact[position].type == 2) {
                    whatsappMesage(contact[position].value)
                    return true
                } else if (contact[position].type == 0) {
                    phoneCall(contact[position].value)
                    return true
                } else if (configSizeLenh == 2) {
                    intent.setClass(applicationContext, CustomerService::class.java)
                    startActivity(intent)
                    return true
                } else if (contact[position].type == 2) {
                    whatsappMesage(contact[position].value)
                    return true
                } else if (contact[position].type == 0) {
                    phoneCall(contact[position].value)
                    return true
                } else if (configSizeLenh == 3) {
                    intent.setClass(applicationContext, CustomerService::class.java)
                    startActivity(intent)
                    return true
                } else if (contact[position].type == 2) {
                    whatsappMesage(contact[position].value)
                    return true
                } else if (contact[position].type == 0) {
                    phoneCall(contact[position].value)
                    return true
                } else if (configSizeLenh == 4) {
                    intent.setClass(applicationContext, CustomerService::class.java)
                    startActivity(intent)
                    return true
                } else if (contact[position].type == 2) {
                    whatsappMesage(contact[position].value)
                    return true
                } else if (contact[position].type == 0) {
                    phoneCall(contact[position].value)
                    Log.d("MenuButton", "caso " + position)
                    return true
                }
            }

            1 -> {
                if (configSizeLenh == 1) {
                    intent.setClass(applicationContext, CustomerService::class.java)
                    startActivity(intent)
                    return true
                } else if (contact[position].type == 2) {
                    whatsappMesage(contact[position].value)
                    return true
                } else if (contact[position].type == 0) {
                    phoneCall(contact[position].value)
                    return true
                } else if (configSizeLenh == 2) {
                    intent.setClass(applicationContext, CustomerService::class.java)
                    startActivity(intent)
                    return true
                } else if (contact[position].type == 2) {
                    whatsappMesage(contact[position].value)
                    return true
                } else if (contact[position].type == 0) {
                    phoneCall(contact[position].value)
                    return true
                } else if (configSizeLenh == 3) {
                    intent.setClass(applicationContext, CustomerService::class.java)
                    startActivity(intent)
                    return true
                } else if (contact[position].type == 2) {
                    whatsappMesage(contact[position].value)
                    return true
                } else if (contact[position].type == 0) {
                    phoneCall(contact[position].value)
                    return true
                } else if (configSizeLenh == 4) {
                    intent.setClass(applicationContext, CustomerService::class.java)
                    startActivity(intent)
                    return true
                } else if (contact[position].type == 2) {
                    whatsappMesage(contact[position].value)
                    return true
                } else if (contact[position].type == 0) {
                    phoneCall(contact[position].value)
                    Log.d("MenuButton", "caso " + position)
                    return true
                }
            }

            2 -> {
                if (configSizeLenh == 2) {
                    intent.setClass(applicationContext, CustomerService::class.java)
                    startActivity(intent)
                    return true
                } else if (contact[position].type == 2) {
                    whatsappMesage(contact[position].value)
                    return true
                } else if (contact[position].type == 0) {
                    phoneCall(contact[position].value)
                    return true
                } else if (configSizeLenh == 3) {
                    intent.setClass(applicationContext, CustomerService::class.java)
                    startActivity(intent)
                    return true
                } else if (contact[position].type == 2) {
                    whatsappMesage(contact[position].value)
                    return true
                } else if (contact[position].type == 0) {
                    phoneCall(contact[position].value)
                    return true
                } else if (configSizeLenh == 4) {
                    intent.setClass(applicationContext, CustomerService::class.java)
                    startActivity(intent)
                    return true
                } else if (contact[position].type == 2) {
                    whatsappMesage(contact[position].value)
                    return true
                } else if (contact[position].type == 0) {
                    phoneCall(contact[position].value)
                    Log.d("MenuButton", "caso " + position)
                    return true
                }
            }

            3 -> {
                if (configSizeLenh == 3) {
                    intent.setClass(applicationContext, CustomerService::class.java)
                    startActivity(intent)
                    return true
                } else if (contact[position].type == 2) {
                    whatsappMesage(contact[position].value)
                    return true
                } else if (contact[position].type == 0) {
                    phoneCall(contact[position].value)
                    return true
                } else if (configSizeLenh == 4) {
                    intent.setClass(applicationContext, CustomerService::class.java)
                    startActivity(intent)
                    return true
                } else if (contact[position].type == 2) {
                    whatsappMesage(contact[position].value)
                    return true
                } else if (contact[position].type == 0) {
                    phoneCall(contact[position].value)
                    Log.d("MenuButton", "caso " + position)
                    return true
                }
            }

            4 -> {
                if (configSizeLenh == 4) {
                    intent.setClass(applicationContext, CustomerService::class.java)
                    startActivity(intent)
                    return true
                } else if (contact[position].type == 2) {
                    whatsappMesage(contact[position].value)
                    return true
                } else if (contact[position].type == 0) {
                    phoneCall(contact[position].value)
                    Log.d("MenuButton", "caso " + position)
                    return true
                }
            }

            // Id 5 is checked against the list size, so with exactly 5 contacts it reaches the
            // final fallback and opens support.
            5 -> {
                if (position < configSizeLenh && contact[position].type == 2) {
                    whatsappMesage(contact[position].value)
                    return true
                } else if (position < configSizeLenh && contact[position].type == 0) {
                    phoneCall(contact[position].value)
                    return true
                }
            }

            else -> {
                // Ids from 6 up always open the support screen; a phone contact at that index is
                // only logged.
                if (position < contact.size && contact[position].type == 0) {
                    Log.d("MenuButton", "caso " + position)
                }
                intent.setClass(applicationContext, CustomerService::class.java)
                startActivity(intent)
                return true
            }
        }

        // Any id whose contact type matched nothing above ends here and opens the support screen.
        startActivity(Intent(this@ProductActivity, CustomerService::class.java))
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)

        searchItem = menu.findItem(R.id.menu_item_search)
        // The search icon is mutated before tinting, so the color filter does not spread to other
        // users of the same drawable.
        if (!StoreConfig.getBoolean(ConfigurationEnum.shouldShowSearchInNavbar)) {
            searchItem.isVisible = false
        } else {
            val icon = searchItem.icon
            searchItem.setIcon(icon?.mutate())

            searchItem.icon?.setColorFilter(PorterDuffColorFilter(toolbarItensColor, PorterDuff.Mode.SRC_IN))
        }

        cartItem = menu.findItem(R.id.open_cart)

        // Only the first cart menu item is stored globally; later screens leave it in place.
        if (MibevelConfig.getInstance().cartItem == null) {
            MibevelConfig.getInstance().cartItem = cartItem
        }

        cartItem.icon?.setColorFilter(PorterDuffColorFilter(toolbarItensColor, PorterDuff.Mode.SRC_IN))

        val toolbar = toolbarProduct
        if (toolbar != null) {
            val tb_bt_count = toolbar.childCount
            for (i in 0 until tb_bt_count) {
                val iv = toolbarProduct!!.getChildAt(i)
                if (iv is ImageButton) {
                    iv.setColorFilter(toolbarItensColor)
                }
            }
        }
        // The cart badge follows this screen's cart menu item from here on.
        helper.bindCartBadge(cartItem)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.product_activity)

        configureToolbar()
        scrollNested = findViewById(R.id.scroll_view)

        buyQuantityButton = findViewById(R.id.product_buy_quantity)
        productContainer = findViewById(R.id.product_container)
        appBarLayout = findViewById<View>(R.id.product_appbar) as AppBarLayout
        val collapsingBar = findViewById<View>(R.id.collapsing_toolbar) as CollapsingToolbarLayout
        productReference = findViewById(R.id.product_reference)
        cod = findViewById(R.id.product_cod)
        ean = findViewById(R.id.product_ean)
        sellerNameContainer = findViewById(R.id.product_seller_name_container)
        sellerDescriptionBy = findViewById(R.id.product_seller_description)
        ratingBar = findViewById(R.id.product_rating_bar)
        progressBarRatingOverall = findViewById(R.id.progressbar_rating_overall)
        numberAvaliation = findViewById(R.id.product_number_avaliation)
        viewPagerContainer = findViewById(R.id.product_slider_container)
        addToList = findViewById(R.id.product_add_to_list)
        shared = findViewById(R.id.product_shared)
        favorite = findViewById(R.id.product_favorite)
        support = findViewById(R.id.product_support)
        listPrice = findViewById(R.id.product_list_price_label)
        price = findViewById(R.id.product_price_label)
        slipLabel = findViewById(R.id.product_price_slip_label)
        installments = findViewById(R.id.product_installments_label)
        buyButton = findViewById(R.id.product_buy_button)
        name = findViewById(R.id.product_name)
        discountLayout = findViewById(R.id.product_discount_layout)
        complement = findViewById(R.id.product_complement)
        viewPager = findViewById(R.id.product_slider)
        pageIndicator = findViewById(R.id.indicator)
        btnFlag = findViewById(R.id.btn_flag)
        totalTitleTv = findViewById(R.id.tv_total_title)
        productRatingOverallContainer = findViewById(R.id.product_rating_overall_container)
        txtPricePn = findViewById(R.id.tv_price_pn)
        txtpriceStore = findViewById(R.id.product_list_price_store)
        txtViewLabelStore = findViewById(R.id.tv_price_store_label)
        productLayoutCoordinator = findViewById(R.id.product_coordinator)
        productFooterPrice = findViewById(R.id.product_footer_price)

        // Called after every lateinit view is bound, since the presenter's callbacks write to
        // them.
        presenter.launchIntent(intent)

        buyButton.setOnClickListener {
            buyProduct()
        }

        cartManager = CartManager

        // The collapsing layout's own title is turned off; fadeToolbar shows the title on the
        // toolbar instead.
        collapsingBar.setExpandedTitleColor(context.getColor(android.R.color.transparent))
        collapsingBar.setCollapsedTitleTextColor(StoreTheme.getInstance().mibevelTheme.navigationBarItensColor.formattedColor)
        collapsingBar.isTitleEnabled = false

        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            val offset = verticalOffset * -1
            // verticalOffset is 0 or negative, so the sign is flipped. A fade runs only when the
            // threshold is crossed: with a threshold of 1000, offset 900 keeps it expanded, and
            // 1000 collapses it and fades.
            if (offset >= sizeImageAppBar && isExpanded) {
                isExpanded = false
            } else if (offset < sizeImageAppBar && !isExpanded) {
                isExpanded = true
            } else {
                return@OnOffsetChangedListener
            }
            fadeToolbar()
        })
    }

    private fun addProductToCart() {
        // Products without ordered variations always buy their first SKU.
        if (product.OrderedVarations == null || product.OrderedVarations.size == 0) {
            setSelectedSku(product.skus[0])
        }

        if (StoreConfig.getBoolean(ConfigurationEnum.hasSelectQuantity)) {
            // Any open quantity dialog is closed first, so only one is shown. Its choice returns
            // through onSelected.
            if (chooseDialog != null) {
                chooseDialog!!.dismiss()
            }

            chooseDialog = ChooseQuantitySkuDialog.create(this, this, product,
                    ChooseQuantitySkuDialog.Type.CART, selectedSku)
            chooseDialog!!.show()
        } else {
            // Without quantity selection, the event is sent and one unit is added under a loading
            // dialog.
            MibevelUtils.sendEvent(this, 8, product.id)
            showLoadingDialog()
            addProducts(product, 1)
        }
    }

    private fun isRetailStoreOnly (product: Product): Boolean {
        // True when the priced seller of the default SKU, or the product itself, is marked
        // retail-only; a null flag counts as false.
        val parsedProduct = ProductSkuHelper.selectDefaultSku(product)
        val seller = ProductSkuHelper.findPricedSeller(parsedProduct)
        val sellerRetailOnly = seller.retailStoreOnly ?: false
        val sku = product.isRetailOnlyStore ?: false

        return sellerRetailOnly || sku
    }

    private fun hasSkusVariationsSelector(product: Product): Boolean {
        // A missing config turns the feature off. The config must be a list of strings, or the
        // cast throws.
        val skus = StoreConfig.getObjectAny(ConfigurationEnum.enableSkusVariation) as List<String>? ?: return false
        val hasVariation = product.variations.filter {variation ->
            skus.find { item ->
                item == variation
            } != null
        }.isNotEmpty()
        // A "*" entry matches any product. Otherwise a listed variation name must match. Either
        // way more than one SKU is needed: config [Color], variations [Color, Size] and 3 SKUs
        // give true.
        return if ((skus.find { item -> item == "*" } != null && product.skus.size > 1) || (hasVariation && product.skus.size > 1)) {
            true
        } else false
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHub.trackScreen(this, getString(R.string.screen_name_product))
    }

    override fun onPause() {
        AnalyticsHub.onActivityPaused(this)
        super.onPause()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            colorizeToolbar()
        }
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onStart() {
        super.onStart()
        // Favorite events arrive only between onStart and onStop, so changes made elsewhere
        // refresh the checkbox while the screen is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FavoriteManager.FavoriteEvent) {
        FavoriteCheckBoxHelper.bindFavoriteCheckBox(this, favorite, product)
    }

    override fun updateSelection(position: Int, variationsSelected: HashMap<Int, String>) {
        // The widget at position reported a choice, so the options are recomputed from the next
        // level without auto-selecting.
        updateAllVariations(position + 1, false, product)
    }

    fun updateBuyButtonQuantity() {

        // The stepper shows loading while the cart quantity is read on the IO dispatcher; the
        // result is applied on the main thread.
        buyQuantityButton.setLoading(true)

        CoroutineScope(Dispatchers.IO).launch {
            val quantity = fastGridProductImplement.getProductQuantity(product)

            withContext(Dispatchers.Main) {
                buyQuantityButton.setQuantity(quantity)
            }
        }
    }

    private fun updateBuyButtonState() {
        // Retail-only products take the pdpButtonText from the retail alert config, or the default
        // label when it is missing, and keep their enabled state.
        if (isRetailStoreOnly(product)) {
            val retailAlertConfig = StoreConfig.getJson(ConfigurationEnum.configRetailStoreAlert)
            var buyButtonText = retailAlertConfig?.let { json ->
                Gson().fromJson(json, ConfigRetailStoreDialog::class.java)
            }?.pdpButtonText

            if (buyButtonText == null) {
                buyButtonText = getString(R.string.pop_up_view_stores_button)
            }

            buyButton.text = buyButtonText
        } else if (product.isAvailability) {
            // Available products read add_specification when buying goes through the SKU list, and
            // the buy label otherwise.
            buyButton.setText(if (hasSkusVariationsSelector(product)) R.string.add_specification else R.string.mibevel_list_item_buy)
            buyButton.isClickable = true
            buyButton.isEnabled = true
            buyButton.setColor(3)
        } else {
            // Unavailable products always fall back to the disabled plain buy button, even when
            // the stepper was shown.
            buyQuantityButton.visibility = View.GONE
            buyButton.visibility = View.VISIBLE
            buyButton.setText(R.string.mibevel_unavailable)
            buyButton.isClickable = false
            buyButton.isEnabled = false
            buyButton.setCustomColor(ContextCompat.getColor(this, R.color.skeleton_color))
        }
        // Registered module views are told after every state update.
        for (buyButtonChangeNotify in buyButtonChangeNotifies) {
            buyButtonChangeNotify.onBuyButtonStateChanged()
        }
    }

    private fun showDifferentPricesLayout(sku: Sku) {

        // The alternative layout labels the total as str_from and takes its main price from
        // updatePriceWithDiscount.
        productLayoutCoordinator?.setMargin(0, 32)
        totalTitleTv.text = getString(R.string.str_from)
        totalTitleTv.textSize = 12f

        txtPricePn?.setMargin(6, 6)

        updatePriceWithDiscount(sku)
        txtPricePn?.visible()
        slipLabel.visible()
        slipLabel.setMargin(0, 4)
        slipLabel.setTypeface(null, Typeface.BOLD)
        // The slip label, in bold green, shows the first seller's Price through the value_upto
        // string, and the struck list price is hidden.
        slipLabel.text = getString(R.string.value_upto, sku.sellers[0].Price.formattedPrice)
        slipLabel.setTextColor(ContextCompat.getColor(context, R.color.green))
        listPrice.gone()

        showPriceInStore()
    }

    private fun updateProductReference(product: Product) {
        val productTextView = StoreConfig.getString(ConfigurationEnum.productReference)
        // Shown only when both the label config and the product reference exist.
        if(productTextView == null || product.productReference == null) {
            productReference.visibility = View.GONE
        } else {
            productReference.visibility = View.VISIBLE
            productReference.text = getString(R.string.pnp_id_product, productTextView, product.productReference)
        }
    }

    companion object {
        /**
         * Static entry points, for example for layout binding, that call into the activity's
         * private handlers. Here the list is cast unchecked to contacts, so it must hold Contact
         * items.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onContactMenuItemClick(activity: ProductActivity, items: List<*>, item: MenuItem): Boolean =
            activity.contactMenuConfigs(item, items as List<Contact>)

        const val KEY_PRODUCT = "Product"
        const val SEARCH_PRODUCT = "SearchProduct"
        const val OPEN_PRODUCT_BY_REAL_ID = "RealProductId"
        const val OPEN_PRODUCT_BY_OLD_ID = "ProductId"
        const val OPEN_PRODUCT_BY_SKU_ID = "SkuId"
        /**
         * Request codes are kept apart so onActivityResult can tell the cart helper's results from
         * the SKU list's.
         */
        private const val PRODUCT_ACTIVITY_REQUEST = 6348
        private const val CHOOSE_SKU_REQUEST = 342
        private const val RELATED_PRODUCT = "related_product"
        /**
         * Specification key read by showPriceInStore.
         */
        private const val PRICE_IN_STORE = "Preço Loja"
        /**
         * Same path as the buy button's click listener.
         */
        @JvmStatic
        fun onBuyButtonClick(activity: ProductActivity, view: View?) = activity.buyProduct()
        @JvmStatic
        fun onAddToListClick(activity: ProductActivity, view: View?) = activity.addToList()
        @JvmStatic
        fun onSizebayChartClick(activity: ProductActivity, result: SizeBayResult, view: View?) = activity.openWebView(result.sizechartURL)

        @JvmStatic
        fun onSizebayVirtualFitClick(activity: ProductActivity, result: SizeBayResult, view: View) = activity.openWebView(result.virtualFittingURL)

        /**
         * Builds the same share intent as the share button listener in setProduct, but for the
         * product passed in.
         */
        @JvmStatic
        fun onSharedClick(product: Product, activity: ProductActivity, view: View) = with(activity) {
            if (!TextUtils.isEmpty(StoreConfig.getString(ConfigurationEnum.shareText))) {
                val text = String.format(StoreConfig.getString(ConfigurationEnum.shareText)?.replace('|', '/') ?: "", product.Id)
                val shareIntent = Intent("android.intent.action.SEND").putExtra("android.intent.extra.SUBJECT", product.ProductName)
                    .putExtra("android.intent.extra.TEXT", text).setType("text/plain")
                startActivity(Intent.createChooser(shareIntent, getString(R.string.mibevel_share)))
                AnalyticsHub.trackShare(product, text)
            }
        }
    }
}
