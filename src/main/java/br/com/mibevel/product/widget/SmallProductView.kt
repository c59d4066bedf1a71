/*
 * Shows a compact product card that inflates a layout, fills in name, image, seller, price and a
 * struck-through list price, and passes add-to-cart taps and quantity changes to a CartListener.
 * Construction inflates the layout, wires both buttons, and can move the add-to-cart box below the
 * image when the spw_showButtonUnderImage attribute is true. bindProduct then picks a SKU and a
 * seller, and from them decides which button shows, whether a price or an out-of-stock message
 * appears, and which image URL Glide loads.
 */
package br.com.mibevel.product.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import br.com.mibevel.product.R
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Seller
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.formatter.formatCurrency
import br.com.mibevel.utils.ui.widget.MibevelButton
import br.com.mibevel.utils.ui.widget.MutableQuantityButton

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ui.ViewVisibility
import metrics.dp

/**
 * View containing a small product representation for showcase.
 */
class SmallProductView constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0), MutableQuantityButton.QuantityChangeListener {

    /**
     * Null until setListener is called; while null, button taps and quantity changes are dropped
     * without error.
     */
    private var listener: CartListener? = null

    /**
     * Each lookup runs findViewById on first access, so none of these may be read before the
     * layout is inflated in init.
     */
    private val addToCartButton: MibevelButton by lazy { findViewById<MibevelButton>(R.id.small_product_add_to_cart) }
    /**
     * Public, so callers can reach the quantity control directly.
     */
    val addToCartQuantityButton: MutableQuantityButton by lazy { findViewById<MutableQuantityButton>(R.id.small_product_add_quantity) }
    private val image: ImageView by lazy { findViewById<ImageView>(R.id.small_product_image) }
    private val name: TextView by lazy { findViewById<TextView>(R.id.small_product_name) }
    private val sellerName: TextView by lazy { findViewById<TextView>(R.id.seller_name) }
    private val price: TextView by lazy { findViewById<TextView>(R.id.small_product_price) }
    private val slipLabel: TextView by lazy { findViewById<TextView>(R.id.small_product_slip_label) }
    private val listPrice: TextView by lazy { findViewById<TextView>(R.id.small_product_list_price) }
    /**
     * Read from StoreConfig once, on first access, and then cached for the life of the view.
     */
    private val showSellerName: Boolean by lazy { StoreConfig.getBoolean(ConfigurationEnum.showSellerName) }

    /**
     * Uses the label_buy string when the configured buy text is null or empty; setButtonText can
     * replace it later.
     */
    private var buttonText: String = StoreConfig.getString(ConfigurationEnum.buyButtonText).let {
        if (it.isNullOrEmpty()) {
            context.getString(R.string.label_buy)
        } else {
            it
        }
    }

    init {
        // Must come first, because every lazy view lookup below searches the inflated children.
        View.inflate(context, R.layout.widget_small_product, this)
        addToCartQuantityButton.setQuantityListener(this)
        addToCartButton.setOnClickListener { listener?.onAddToCart() }
        // OR-ing the flag keeps the existing paint flags and adds only the strike-through.
        listPrice.paintFlags = listPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        addToCartButton.setText(buttonText)
        addToCartQuantityButton.setLabel(buttonText)
        attrs?.let {
            // Reads only the spw_showButtonUnderImage flag, which defaults to false, and recycles
            // the TypedArray in finally even if the read throws.
            val value = context.theme.obtainStyledAttributes(it, R.styleable.SmallProductView, 0, 0)
                .run {
                    try {
                        return@run getBoolean(R.styleable.SmallProductView_spw_showButtonUnderImage, false)
                    } finally {
                        recycle()
                    }
                }
            if (value) {
                val addToCartBox by lazy { findViewById<View>(R.id.small_product_add_to_cart_box) }
                (getChildAt(0) as? ConstraintLayout)?.apply {
                    ConstraintSet().also { set ->
                        set.clone(this)
                        // Frees the image's bottom edge, then pins the box's top to the image's
                        // bottom and its left to the parent, which moves the box below the image.
                        set.clear(image.id, ConstraintSet.BOTTOM)
                        set.connect(addToCartBox.id, ConstraintSet.TOP, image.id, ConstraintSet.BOTTOM)
                        set.connect(addToCartBox.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                        set.applyTo(this)
                    }
                    addToCartBox.layoutParams?.apply { width = 120.dp }
                    ((addToCartBox.layoutParams as? ViewGroup.MarginLayoutParams)).apply {
                        this?.leftMargin = 0
                        // Here paddingBottom is the root ConstraintLayout's, so the gap under the
                        // image matches the root's bottom padding.
                        this?.topMargin = paddingBottom
                    }
                    name.maxLines = Int.MAX_VALUE
                }
            }
        }

        // Seller-name visibility is set only here; bindProduct changes only its text.
        if (showSellerName) {
            ViewVisibility.show(findViewById<View>(R.id.seller_name))
        } else {
            ViewVisibility.hide(findViewById<View>(R.id.seller_name))
        }
    }

    /**
     * Shows the placeholder drawable while Glide loads the URL into the image.
     */
    private fun loadImage(imageTag: String) {
        Glide.with(context)
            .load(imageTag)
            .apply(RequestOptions.placeholderOf(R.drawable.placeholder))
            .into(image)
    }

    fun bindProduct(product: Product, sku: Sku?) {

        // Takes the given sku first, then the first available SKU, then the first SKU; first()
        // throws NoSuchElementException when sku is null and skus is empty.
        val selectedSku: Sku? = sku ?: product.skus.find { it.isAvailable() } ?: product.skus.first()

        name.text = product.name

        if(sku != null) {
            name.text = sku.name
        }

        // The plain button shows only when no SKU was passed and the product does not have exactly
        // one SKU. For example, 3 SKUs and no sku show the button, while a single-SKU product
        // shows the quantity control.
        if(sku == null && product.skus.size != 1 ){
            ViewVisibility.show(addToCartButton)
            ViewVisibility.hide(addToCartQuantityButton)
        } else {
            ViewVisibility.hide(addToCartButton)
            ViewVisibility.show(addToCartQuantityButton)
        }

        // Prefers the first seller with Quantity above zero, else the first seller; first() throws
        // if sellers is an empty non-null list.
        var selectedSeller: Seller? = selectedSku?.sellers?.find { seller -> seller.Quantity > 0 } ?: selectedSku?.sellers?.first()

        if (showSellerName) {
            sellerName.text = String.format(context.getString(R.string.label_sold_by), selectedSeller?.Name)
        }

        with(addToCartButton) {
            // A card is sellable only with an available SKU and a non-zero seller price. Otherwise
            // the plain button is forced visible and disabled, even where the branch above picked
            // the quantity control, and the price field shows the out-of-stock text.
            if (selectedSku != null && selectedSeller != null && selectedSku.isAvailable() && selectedSeller.Price != 0f) {
                setColor(3)
                isEnabled = true
                text = buttonText
            } else {
                ViewVisibility.show(addToCartButton)
                ViewVisibility.hide(addToCartQuantityButton)
                price.setText(R.string.error_product_out_of_stock)
                isEnabled = false
                setColor(4, ContextCompat.getColor(context, R.color.disabled_item))
            }
        }

        // This pixel size fills both placeholders, so a 200 px dimension turns the #width# and
        // #height# tokens into 200 each.
        val imageSize = resources.getDimensionPixelSize(R.dimen.small_product_view_image_size).toString()

        val imageTag = selectedSku?.images
            ?.find { !it.ImageTag.isNullOrEmpty() }
            ?.ImageTag
            ?.replace("#width#", imageSize)
            ?.replace("#height#", imageSize)
        // A templated tag wins; otherwise the first non-empty ImageUrl is used, and when neither
        // exists no load is started.
        when {
            !imageTag.isNullOrEmpty() -> loadImage(imageTag)
            selectedSku != null -> selectedSku.images?.find { !it.ImageUrl.isNullOrEmpty() }?.ImageUrl?.let {
                loadImage(it)
            }
        }

        // Hidden again on every bind, so it shows only when the chosen seller has a special price.
        ViewVisibility.hide(slipLabel)
        selectedSeller?.let {
            if (selectedSku != null && selectedSku.isAvailable() && it.Price != 0f) {
                ViewVisibility.show(price)
                var rawPrice = it.Price

                // A special price replaces the seller's Price for display; a null special price
                // value becomes 0.
                it.SpecialPrice?.also {
                    ViewVisibility.show(slipLabel)
                    slipLabel.text = it.descriptionProductCard
                    rawPrice = it.price ?: 0f
                }

                price.text = rawPrice.formatCurrency()
                listPrice.text = it.ListPrice.formatCurrency()

                // Compared with Price, not with a special price, so a list price equal to Price
                // stays hidden.
                if (it.ListPrice > 0 && it.ListPrice != it.Price) {
                    ViewVisibility.show(listPrice)
                } else {
                    ViewVisibility.hide(listPrice)
                }
            }
        }
    }

    fun setName(name: String) {
        this.name.text = name
    }

    override fun onQuantityChanged(quantity: Int) {
        listener?.onQuantityChanged(quantity)
    }

    fun setButtonText(text: String) {
        this.buttonText = text
        // A disabled button keeps its current text, while the quantity control's label always
        // updates.
        if (addToCartButton.isEnabled) {
            addToCartButton.text = this.buttonText
        }
        addToCartQuantityButton.setLabel(this.buttonText)
    }

    fun setListener(listener: CartListener?) {
        this.listener = listener
    }

    /**
     * Receives taps from the plain button and quantity changes passed through from the quantity
     * control.
     */
    interface CartListener {
        fun onAddToCart()
        fun onQuantityChanged(quantity: Int)
    }

    companion object {
        /**
         * Exposed as a Java static so code outside the instance can fire onAddToCart through the
         * view's private listener; it does nothing while no listener is set.
         */
        @JvmStatic
        fun onAddToCartClick(view: SmallProductView) = view.listener?.onAddToCart()
    }
}
