/*
 * Renders one cart line: image, name, quantity with unit price, total, offering text, gift badge
 * and a pickup-freight warning. `bindCartItem` and the companion's `bindExtendedWarranty` each
 * convert their input into a `MibevelCartProductViewModel`, and `bindViewModel` then fills the
 * views from it. Subclasses swap the layout through `inflateLayout`, which `init` calls before
 * every view lookup. The compact and hide-empty-image flags are read only while binding.
 */
package br.com.mibevel.product.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import br.com.mibevel.product.R
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.Image
import br.com.mibevel.provider.model.ProductWithExtendedWarranty
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import br.com.mibevel.utils.ui.widget.MibevelTextView
import cart.CartInteractionHandler
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import util.DensityUtils
import preview.CartItemDetailsView
import ui.ViewVisibility

open class MibevelCartProductView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var imageView: ImageView? = null
    private var nameView: TextView? = null
    private var offeringView:MibevelTextView? = null
    private var totalView: MibevelTextView? = null
    private var quantityPriceView: TextView? = null
    private var giftOfferingView: TextView? = null
    private var compact: Boolean = false
    private var hideEmptyImage:Boolean = false


    /**
     * Lazy and nullable, so layouts without this container simply skip the extra-details behavior.
     */
    private val _productExtraDetails:Lazy<ViewGroup?> = lazy {
        this.findViewById<ViewGroup>(R.id.mibevel_cart_product_more_details)
    }

    /**
     * Non-null, so every layout supplied by `inflateLayout` must contain this id or construction
     * fails.
     */
    private val unavailableFreightView: TextView

    init {
        // Runs from the base `init`, so an override executes before the subclass's own properties
        // are initialized and must not depend on them.
        inflateLayout()
        imageView = findViewById(R.id.mibevel_cart_product_image)
        nameView = findViewById(R.id.mibevel_cart_product_name)
        offeringView = findViewById(R.id.mibevel_cart_product_offering)
        totalView = findViewById(R.id.mibevel_cart_product_total)
        quantityPriceView = findViewById(R.id.mibevel_cart_product_quantity_price)
        giftOfferingView = findViewById(R.id.mibevel_gifts_product_offering)
        unavailableFreightView = findViewById(R.id.mibevel_cart_product_unavailable_freight)

        // A preview view from the subscription handler, when one is returned, is added here and
        // the container is made visible; `bindCartItem` later binds such children.
        _productExtraDetails.value?.let { container ->
            CartInteractionHandler.SubscriptionInteractionHandlerProvider.get()?.getCartItemPreviewView(container)?.let {
                ViewVisibility.show(container)
                container.addView(it)
            }
        }

    }

    protected open fun inflateLayout() {
        View.inflate(context, R.layout.widget_mibevel_cart_product_view, this)

    }

    /**
     * Takes effect only on the next `bindViewModel` call.
     */
    fun setHideEmptyImage(value: Boolean) {
        hideEmptyImage = value
    }

    /**
     * Compact mode drops the unit price from the quantity line and leaves the total untouched.
     */
    fun setCompact(value: Boolean) {
        compact = value
    }

    companion object {
        const val DEFAULT_FLAG = 0

        @JvmStatic
        fun bindExtendedWarranty(view: MibevelCartProductView, product: ProductWithExtendedWarranty) {
            val model = MibevelCartProductViewModel()
            model.name = product.name
            product.extendedWarranty?.let {

                // A warranty priced 50 reads as its name, then " -", then the formatted 50; a zero
                // price shows the name alone.
                val offering = if (it.price != 0f) {
                    it.name + " -" + CurrencyFormatter.formatCurrency(it.price)
                } else {
                    it.name
                }
                model.offering = offering

            }
            val skus = product.skus

            if (skus.isNotEmpty()) {
                // Only the first SKU and its first seller are used; a SKU with no sellers leaves
                // the view entirely unbound.
                val sku = skus[0]!!

                if(sku.sellers.isEmpty()){
                    return
                }
                val seller = sku.sellers[0]

                model.quantity = seller!!.Quantity
                model.price = seller.Price

                // Before layout the view measures 0, so an 80dp fallback is used to request an
                // image URL sized for the slot.
                val height = view.imageView?.height ?: 0
                val width = view.imageView?.width ?: 0

                val imageHeight = if (height > 0) {
                    height
                } else {
                    DensityUtils.dpToPx(80)
                }

                val imageWidth = if (width > 0) {
                    width
                } else {
                    DensityUtils.dpToPx(80)
                }

                val images: Image? = sku.images.firstOrNull()
                model.image = images?.getUrl(imageWidth, imageHeight)

                view.bindViewModel(model, false)
            }
        }

    }

    data class MibevelCartProductViewModel(
        var image: String? = null,
        var name: String? = null,
        var offering: String? = null,
        var quantity: Int = 0,
        var price: Float = 0f
    )

    open fun bindViewModel(product: MibevelCartProductViewModel, enableInteraction: Boolean = true) {


        nameView?.text = product.name

        val quantityText = resources.getQuantityString(R.plurals.orders_product_quantity, product.quantity, product.quantity)
        /**
         * With price 10.5 and quantity 3, the total is 31.5, and the line reads the quantity text,
         * then " x ", then the formatted 10.5 when not compact.
         */
        val finalPrice = product.price * product.quantity

        val quantityPriceText = if (compact || product.quantity <= 1) {
            quantityText
        } else {
            quantityText + " x " + CurrencyFormatter.formatCurrencyOptional(product.price, true)
        }
        quantityPriceView?.text = quantityPriceText
        /**
         * In compact mode the total view keeps whatever text it already had.
         */
        if (!compact) {
            totalView?.text = CurrencyFormatter.formatCurrencyOptional(finalPrice, true)
        }

        if(!product.offering.isNullOrEmpty()){
            offeringView?.text = product.offering
            offeringView?.let {
                ViewVisibility.show(it)
            }
        } else {
            offeringView?.let {
                ViewVisibility.hide(it)
            }
        }


        if (!product.image.isNullOrEmpty()) {
            imageView?.let {
                ViewVisibility.show(it)
                Glide.with(context)
                        .load(product.image)
                        .apply(RequestOptions().placeholder(R.drawable.placeholder))
                        .into(it)
            }
        } else {
            // When the image is missing and hiding is off, the image view keeps its previous
            // visibility and content.
            if (hideEmptyImage) {
                imageView?.let {
                    ViewVisibility.hide(it)
                }
            }
        }

    }

    fun bindCartItem(product: CartItem, enableInteraction: Boolean = true) {

        val model = MibevelCartProductViewModel()
        model.image = product.image?.ImageUrl
        model.name = product.name

        // Offering text is set only when the first offering has type 1 and a bundle exists; a zero
        // bundle price uses the free label.
        if (product.offerings != null && product.offerings.size > 0) {
            if(product.offerings[0].type == 1 && product.bundles != null && product.bundles.size > 0) {
                model.offering = if (product.bundles[0].price == 0f) {
                    resources.getString(R.string.label_offering_in_checkout_resume, resources.getString(R.string.label_free))
                } else {
                    resources.getString(R.string.label_offering_in_checkout_resume, CurrencyFormatter.formatCurrencyOptional(product.bundles[0].price, true))
                }
            }
        }

        // The warning is shown whenever the item cannot use freight at the pickup point.
        if (!product.availableFreightInPickUpPoint) {
            ViewVisibility.show(unavailableFreightView)
        } else {
            ViewVisibility.hide(unavailableFreightView)
        }

        model.price = product.price
        model.quantity = product.quantity

        // Let each extra detail view bind to this cart item
        _productExtraDetails.value?.let { container ->
            for (i in 0 until container.childCount) {
                (container.getChildAt(i) as? CartItemDetailsView)?.let {
                    it.bind(product, null)
                }
            }
        }

        when {
            // The gift flag only toggles the badge and does not change the price or quantity
            // shown.
            product.isGift -> {
                giftOfferingView?.let {
                    ViewVisibility.show(it)
                }
            }
            else -> {
                giftOfferingView?.let {
                    ViewVisibility.hide(it)
                }
            }
        }

        bindViewModel(model, enableInteraction)
    }

}
