/*
 * Composite view showing a cart summary: the item count, a freight price, up to four product
 * thumbnails and an optional "view all" link. The init block inflates the layout into this
 * FrameLayout. Child views are looked up lazily on first use, so they are found only after
 * inflation. Each setter touches only its own views, so callers can use them in any order.
 */
package br.com.mibevel.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import br.com.mibevel.base.R
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.utils.ui.widget.MibevelTextView
import com.bumptech.glide.Glide
import metrics.dp
import ui.ViewVisibility

class MibevelFreightProductsPreview @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : FrameLayout(context, attrs, 0) {

    private val productsAmount : TextView? by lazy { findViewById<TextView>(R.id.tw_products_amount) }

    private val productsFreightPrice : MibevelTextView? by lazy { findViewById<MibevelTextView>(R.id.tw_freight_price) }

    private val viewAllProducts : MibevelTextView? by lazy { findViewById<MibevelTextView>(R.id.tw_view_all_products) }

    private val productImageOne : ImageView by lazy { findViewById<ImageView>(R.id.iv_product_image_1) }
    private val productImageTwo : ImageView by lazy { findViewById<ImageView>(R.id.iv_product_image_2) }
    private val productImageThree : ImageView by lazy { findViewById<ImageView>(R.id.iv_product_image_3) }
    private val productImageFour : ImageView by lazy { findViewById<ImageView>(R.id.iv_product_image_4) }

    private val productsDeliveryDays : TextView? by lazy { findViewById<TextView>(R.id.tw_freight_pending) }

    /**
     * Fixed order of the four thumbnail slots; setProducts fills them by index.
     */
    private val productImages : Array<ImageView> by lazy {
        arrayOf(productImageOne, productImageTwo, productImageThree, productImageFour)
    }

    init {
        inflate(context, R.layout.xml_mibevel_freight_products_preview, this)
    }

    fun setProductsFreightPrice(text : String?){
        productsFreightPrice?.text = text
    }

    fun setProducts(products : List<CartItem>){
        // The list size is both the plural selector and the format argument, so 3 items picks the
        // plural form for 3 and puts 3 in the text.
        productsAmount?.text = context.resources.getQuantityString(
            R.plurals.plural_products_in_cart,
            products.size,
            products.size
        )

        // A slot with a matching item is shown and gets that item's image at 72dp square; the
        // other slots are hidden. With 2 items, slots 0 and 1 show and slots 2 and 3 hide. Items
        // past the fourth are counted above but get no thumbnail.
        productImages.forEachIndexed { index, imageView ->
            if (index < products.size) {
                ViewVisibility.show(imageView)
                Glide.with(imageView)
                    .load(products[index].image.getUrl(72.dp, 72.dp))
                    .into(imageView)
            }else{
                ViewVisibility.hide(imageView)
            }
        }
    }

    fun setViewAllProducts(text: String?, listener: OnClickListener?){
        // Null or empty text hides the link. The text and listener are set either way, so a hidden
        // link still keeps the listener it was given.
        if (text.isNullOrEmpty()) {
            viewAllProducts?.let { ViewVisibility.hide(it) }
        } else {
            viewAllProducts?.let { ViewVisibility.show(it) }
        }
        viewAllProducts?.text = text
        viewAllProducts?.setOnClickListener(listener)
    }

}
