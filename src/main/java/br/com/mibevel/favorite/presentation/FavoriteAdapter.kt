/*
 * Shows favorite products in a RecyclerView, with one extra footer row after the last product.
 * setProducts keeps the caller's list itself, not a copy, and cuts each product's images down to
 * one tagged thumbnail. addProducts and removeProductById then change that same list in place and
 * notify the adapter. Each product row is bound by FavoriteHolder, which works out the seller,
 * price, availability, buy button state, image and button label. Its companion functions pass taps
 * on to FavoriteListener.
 */
package br.com.mibevel.favorite.presentation

import app.action.AddProductHandler
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.dialog.RetailStoreAlert.showRetailAlert
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.favorite.FavoriteCheckBoxHelper
import br.com.mibevel.favorite.R
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Image
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Seller
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.ui.formatter.formatCurrency
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.config.ConfigRetailStoreDialog
import product.seller.ProductSkuHelper
import modules.ModuleRegistry
import serialization.JsonConverter
import units.dpToPx

internal class FavoriteAdapter(private val listener: FavoriteAdapter.FavoriteListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type for the footer row; product rows use 0.
     */
    private val FOOTER_TYPE = 1

    /**
     * Stays null until setProducts is called. While it is null, addProducts adds nothing and
     * getItemCount reports no rows.
     */
    private var products: MutableList<Product>? = null

    /**
     * A product is appended only if its own images or one of its skus' images has a tagged image.
     * Products with neither are dropped.
     */
    internal fun addProducts(products: List<Product>) {
        for (product in products) {
            // A null image list becomes empty so that later binding can read its size. The product
            // still goes on to the sku check.
            if (product.images == null)
                product.images = arrayListOf()
            else if (selectDisplayImage(product, product.images)) {
                this.products?.add(product)
                continue
            }

            // A product with no tagged image of its own falls through to here. This also covers a
            // product whose image list was null.
            if (product.skus == null) continue

            // The first sku with a tagged image supplies the product's single display image. Then
            // the product is added once.
            if (product.skus.any { sku -> sku.images != null && selectDisplayImage(product, sku.images) })
                this.products?.add(product)
        }
        notifyDataSetChanged()
    }

    // Keeps only the first tagged image, resized for the list thumbnail.
    private fun selectDisplayImage(product: Product, images: List<Image?>): Boolean {
        // Returning right after clearing product.images means the loop never steps on. This
        // matters when images is that same list.
        for (image in images) {
            if (image != null && !image.ImageTag.isNullOrEmpty()) {
                image.ImageUrl = image.getUrl(dpToPx(80), dpToPx(80))
                product.images.clear()
                product.images.add(image)
                return true
            }
        }
        return false
    }

    /**
     * Linear scan that leaves index equal to the list size when nothing matches. For example, with
     * 3 products and no match, index is 3, the size check fails and false is returned.
     */
    internal fun removeProductById(RealId: String): Boolean {
        var index = 0

        for (product in products!!)
            if (RealId.compareTo(product.realId) == 0)
                break
            else
                index++

        if (index < products!!.size) {
            products?.removeAt(index)

            notifyItemRemoved(index)
            return true
        }
        return false
    }

    /**
     * Unlike addProducts, every product is kept here, even one with no tagged image. Only its
     * image list is trimmed.
     */
    internal fun setProducts(products: MutableList<Product>?) {
        this.products = products

        if (products != null)
            for (product in products) {
                // Reads the capitalised Images and Skus properties, while the checks inside use
                // images and skus.
                if (product.Images != null) {
                    if (selectDisplayImage(product, product.Images))
                        continue
                } else
                    product.images = arrayListOf()

                if (product.Skus != null) {
                    for (sku in product.Skus) {
                        // Stops at the first sku that supplies a tagged image, so later skus are
                        // not examined.
                        if (sku.images != null && selectDisplayImage(product, sku.images))
                            break
                    }
                }
            }

        notifyDataSetChanged()
    }

    /**
     * Adds one for the footer. For example, 4 products give 5 rows, with the footer at position 4.
     */
    override fun getItemCount() = products?.let { products!!.size + 1 } ?: 0

    /**
     * The footer is the position just past the last product.
     */
    override fun getItemViewType(position: Int): Int =
            if (products != null && position == products!!.size) FOOTER_TYPE else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == FOOTER_TYPE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_footer, parent, false)
            return Footer(view)
        }

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false)

        return FavoriteHolder(view, listener)
    }

    /**
     * Footer rows need no binding. Product rows take the product at the same position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FavoriteHolder)
            holder.setProduct(products!![position])
    }

    private inner class Footer(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Looked up lazily and not read anywhere in this adapter.
         */
        private val loading by lazy { view.findViewById<ProgressBar>(R.id.progress_bar) }
    }

    interface FavoriteListener {

        fun addToCart(product: Product)

        fun openProduct(product: Product)

        fun removeProduct(product: Product)
    }

    /**
     * Recycled between products, so setProduct resets every view it touches rather than assuming
     * fresh state.
     */
    internal class FavoriteHolder(itemView: View, private val listener: FavoriteListener) : RecyclerView.ViewHolder(itemView) {

        private val name by lazy { itemView.findViewById<TextView>(R.id.tv_name) }

        private val listPrice by lazy { itemView.findViewById<TextView>(R.id.tv_list_price) }
        private val price by lazy { itemView.findViewById<TextView>(R.id.tv_price) }
        private val slipLabel by lazy { itemView.findViewById<TextView>(R.id.tv_slip_label) }

        private val image by lazy { itemView.findViewById<ImageView>(R.id.iv_image) }

        private val favorite by lazy  { itemView.findViewById<CheckBox>(R.id.cb_favorite) }

        private val buy by lazy { itemView.findViewById<Button>(R.id.bt_buy) }

        /**
         * Reading buy here forces its lookup when the holder is built. It keeps the layout's own
         * label so a later bind can restore it after a store-configured label was shown.
         */
        private val defaultBuyText: CharSequence = buy.text

        private val favoriteProductPriceContainer by lazy { itemView.findViewById<LinearLayout>(R.id.ll_price_container) }

        /**
         * Binds one product and replaces all three click listeners so they capture this product.
         */
        fun setProduct(product: Product){
            val context = itemView.context

            val addProductHandler = ModuleRegistry.getModule(ModuleName.SHOPPING_LIST)
                    ?.createObject("addToShoppingList", null) as? AddProductHandler

            // The buy button is hidden when neither the shopping list handler is enabled nor
            // buy-in-shelf is configured, or when the first sku is a kit look. A missing first sku
            // is not a kit look.
            val flag = addProductHandler != null && addProductHandler.isEnabled
            val hasBuyInShelf = StoreConfig.getBoolean(ConfigurationEnum.hasBuyInShelf)
            val isMileLia = product.skus?.firstOrNull()?.isMileLia == true
            // Reset on each bind because a recycled holder may have been disabled for a previous
            // product.
            buy.isEnabled = true
            if ((!flag && !hasBuyInShelf) || isMileLia) {
                buy.visibility = View.GONE
                buy.isEnabled = false
            }

            name.text = product.name

            price.setTextColor(StoreTheme.getInstance(context).mibevelTheme.priceLabelColor.formattedColor)


            FavoriteCheckBoxHelper.bindFavoriteCheckBox(context, favorite, product)

            var seller: Seller? = null

            // Picks the first seller with stock, trying skus in order. For example, if sku A's
            // sellers all have Quantity 0 and sku B has a seller with Quantity 3, B's seller is
            // used.
            if (product.skus != null) {
                for (sku in product.skus) {
                    seller = sku.sellers.firstOrNull { it.Quantity > 0}

                    if (seller != null)
                        break
                }
            }

            // With no stocked seller, a zero-priced placeholder is used. It leads into the
            // unavailable branch below and makes the list-price check compare 0 with 0.
            if (seller == null) {
                seller = Seller()
                seller.Quantity = 0
                seller.Price = 0f
                seller.ListPrice = 0f
            }

            if (product.isAvailability && seller.Quantity != 0) {
                // A special price replaces the regular price and shows its card description in the
                // slip label.
                if (seller.SpecialPrice != null && seller.SpecialPrice.price != null) {
                    slipLabel.visibility = View.VISIBLE
                    price.text = seller.SpecialPrice.price!!.formatCurrency()
                    slipLabel.text = seller.SpecialPrice.descriptionProductCard
                } else {
                    slipLabel.visibility = View.GONE
                    price.text = seller.Price.formatCurrency()
                }

                // Shown again only if the earlier checks left the button enabled.
                if (buy.isEnabled)
                    buy.visibility = View.VISIBLE
            } else {
                price.setText(R.string.item_unavailable)
                slipLabel.visibility = View.GONE

                // INVISIBLE keeps the button's space in the row. It applies even when the button
                // was set GONE above.
                buy.visibility = View.INVISIBLE
            }

            // Struck-through list price only when it is above the selling price. For example, 100
            // against 80 shows 100 crossed out, while 80 against 80 shows nothing.
            if (seller.ListPrice > seller.Price) {
                listPrice.text = seller.ListPrice.formatCurrency()
                listPrice.paintFlags = listPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else
                listPrice.text = ""

            // Cancels any load still running from the product this holder showed before.
            Glide.with(context).clear(image)
            if (product.images.size > 0) {
                val url = product.images[0].getUrl(dpToPx(80), dpToPx(80))
                Glide.with(context)
                        .load(url)
                        .apply(RequestOptions.placeholderOf(R.drawable.placeholder_produto))
                        .into(image)

            } else if (product.skus != null && !product.skus.isEmpty() && product.skus.size > 0) {
                // Falls back to the default sku's first image. The image is loaded only when it
                // yields a non-empty url.
                val sku = ProductSkuHelper.selectDefaultSku(product).images.firstOrNull()

                if (sku != null) {
                    val url = sku.getUrl(dpToPx(80), dpToPx(80))

                    if (!url.isNullOrEmpty()) {
                        Glide.with(context)
                                .load(url)
                                .apply(RequestOptions.placeholderOf(R.drawable.placeholder_produto))
                                .into(image)

                    }
                }
            }

            // A store-wide buy label wins. Otherwise, a retail-store-only product gets the retail
            // alert's list-page label when that is set, and any other product gets the layout's
            // original text.
            if (!StoreConfig.getString(ConfigurationEnum.buyButtonText).isNullOrEmpty()) {
                buy.text = StoreConfig.getString(ConfigurationEnum.buyButtonText)
            } else {
                val configDialog = JsonConverter.fromJson(StoreConfig.getJson(ConfigurationEnum.configRetailStoreAlert), ConfigRetailStoreDialog::class.java)
                if (!TextUtils.isEmpty(configDialog?.plpButtonText) && isBuyable(product))
                    buy.text = JsonConverter.fromJson(StoreConfig.getJson(ConfigurationEnum.configRetailStoreAlert), ConfigRetailStoreDialog::class.java)?.plpButtonText
                else
                    buy.text = defaultBuyText
            }

            favorite.setOnCheckedChangeListener { _, isChecked -> onFavoriteChanged(this, product, isChecked) }
            itemView.setOnClickListener { onProductClicked(this, product) }
            buy.setOnClickListener { onBuyClicked(this, product) }
        }

        companion object {

            @JvmStatic
            fun onFavoriteChanged(holder: FavoriteHolder, product: Product, checked: Boolean) {
                if (!checked)
                    holder.listener.removeProduct(product)
            }

            fun onBuyClicked(holder: FavoriteHolder, product: Product) {
                val context = holder.buy.context
                // For a retail-store-only product, the add-to-cart call goes to showRetailAlert as
                // its callback instead of running straight away.
                if (isBuyable(product))
                    showRetailAlert(context) { holder.listener.addToCart(product) }
                else
                    holder.listener.addToCart(product)
            }

            fun onProductClicked(holder: FavoriteHolder, product: Product) = holder.listener.openProduct(product)

            /**
             * True when the default sku's priced seller is marked retail-store-only, or when the
             * product itself is. Comparing with true treats null as false.
             */
            private fun isBuyable(product: Product): Boolean =
                    ProductSkuHelper.findPricedSeller(ProductSkuHelper.selectDefaultSku(product)).retailStoreOnly == true || product.isRetailOnlyStore == true
        }
    }
}
