/*
 * Feeds a RecyclerView on the search screen with one flat list: products or recent search texts at
 * the top, then a titled block of suggestion texts. Each SearchAutoComplete carries a type. Type 0
 * is a product or a recent text, type 2 is the block's title and type 1 is each suggestion;
 * getItemViewType turns these into title, product or text rows. setRecentSearches and addProducts
 * replace only the type 0 entries at the front, and addSuggestionSection replaces the others at
 * the end, so the two parts update independently. Product rows can read cart quantities on a
 * HandlerThread that the adapter starts when it is built, and the screen must end that thread with
 * quitThread.
 */
package br.com.mibevel.base.search.presentation.search

import android.os.Handler
import android.os.HandlerThread
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.base.adapter.MultiClickListener
import br.com.mibevel.base.adapter.SwitchClickListener
import br.com.mibevel.base.adapter.gridProduct.ProductClickActionListener
import br.com.mibevel.product.widget.SmallProductView
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.SearchAutoComplete
import br.com.mibevel.service.singleton.StoreConfig
import app.callbacks.ProductActions
import com.bumptech.glide.Glide
import android.os.Looper
import ui.hide
import ui.show

class SearchAdapter(listener: SearchActivity, gridListener: SearchActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * Read from StoreConfig on first use, then kept for every adapter and holder in the
         * process, so a later config change is not seen.
         */
        private val isShowProductImageEnabled by lazy {
            StoreConfig.getBoolean(ConfigurationEnum.shouldShowProductImageAtAutoComplete)
        }
    }

    /**
     * Both parameters have the screen's type. This one serves text rows as
     * SearchSuggestionListener, and gridListener serves product rows as ProductActions.
     */
    private val listener = listener
    private val gridListener = gridListener
    /**
     * Read once per adapter, when the first product row is created; it then picks the layout and
     * holder for every product row.
     */
    private val  isAddProductEnabled by lazy {
        StoreConfig.getBoolean(ConfigurationEnum.enableAddProductInSearchScreen)
    }
    private val items = ArrayList<SearchAutoComplete>()
    /**
     * Started at once so FullProductHolder can post quantity lookups to its looper; each adapter
     * has one thread, shared by all its holders.
     */
    private val thread = HandlerThread(SearchAdapter::class.java.simpleName).apply {
        start()
    }

    /** Ends the shared thread; the screen calls this when it is destroyed. */
    fun quitThread() = thread.quitSafely()

    /**
     * Replaces the products or earlier recent texts (all type 0) and puts these texts first, ahead
     * of any suggestion block. An empty list just clears that part.
     */
    fun setRecentSearches(texts: List<String>) {
        clearProducts()
        val mappedItems = texts.map {
            SearchAutoComplete().apply {
                name = it
                type = 0
            }
        }
        items.addAll(0, mappedItems)
        notifyDataSetChanged()
    }

    /**
     * Works like setRecentSearches but with products. Products and recent texts share type 0, so
     * each call drops whatever the other one added.
     */
    fun addProducts(products: List<Product>) {
        clearProducts()
        val mappedItems = products.map {
            SearchAutoComplete().apply {
                product = it
                type = 0
            }
        }
        items.addAll(0, mappedItems)
        notifyDataSetChanged()
    }

    /**
     * Drops suggestion rows whose text equals query. The entry named recentSearchText goes only
     * when exactly two entries either have that name or are suggestions. Example: one recent text
     * "shoes" plus one suggestion makes two matches, so "shoes" is removed; with three suggestions
     * the count is four, and only suggestions equal to query go.
     */
    fun removeSuggestion(query: String, recentSearchText: String) {
        val itemsToRemove = arrayListOf<Pair<Int, SearchAutoComplete>>()

        val lastItems = items.filter {
            (it.name == recentSearchText || it.type == 1)
        }

        // Positions are collected in list order, so the reverse pass below runs from the highest
        // position down.
        items.forEachIndexed { position, suggestion ->
            if(query == suggestion.name && suggestion.type == 1) {
                itemsToRemove.add(Pair(position, suggestion))
            }
            if(suggestion.name == recentSearchText && lastItems.size == 2) {
                itemsToRemove.add(Pair(position, suggestion))
            }
        }

        // Removed from the last position backwards so the earlier positions stay valid
        itemsToRemove.asReversed().forEach {
            items.remove(it.second)
            notifyItemRemoved(it.first)
        }
    }

    /**
     * Removes every type 0 entry without notifying; each caller calls notifyDataSetChanged after
     * adding the replacements.
     */
    private fun clearProducts() {
        val removeItem = ArrayList<SearchAutoComplete>()
        items.forEach {
            if (it.type == 0) {
                removeItem.add(it)
            }
        }
        removeItem.forEach {
            items.remove(it)
        }
    }

    /**
     * Clears the title and suggestions at the end. Then, if list is not null, it appends title as
     * a type 2 row followed by each entry as type 1. A null list leaves no block; an empty list
     * still adds the title alone.
     */
    fun addSuggestionSection(title: String, list: List<String>?) {
        val removeItem = ArrayList<SearchAutoComplete>()
        items.forEach {
            if (it.type != 0) {
                removeItem.add(it)
            }
        }
        removeItem.forEach {
            items.remove(it)
        }

        if (list != null) {

            items.add(SearchAutoComplete().apply {
                name = title
                type = 2
            })

            val mappedItems = list.map {
                SearchAutoComplete().apply {
                    name = it
                    type = 1
                }
            }
            items.addAll(mappedItems)
        }

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Maps the stored type to a view type. Type 0 with a product gives 1 (product row), type 0
     * without one gives 2 (text row, as for recent texts), type 2 gives 0 (title), and type 1 or
     * any other gives 2.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item.type) {
            0 -> if (item.product != null) 1 else 2
            2 -> 0
            else -> 2
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // View type 1 only arises for entries that hold a product, which lets
        // SimpleProductHolder.bind dereference it with !!.
        when (viewType) {
            0 -> return SeparatorHolder(inflater.inflate(R.layout.item_search_separator, parent, false))
            1 -> return if(isAddProductEnabled) {
                FullProductHolder(inflater.inflate(R.layout.item_search_product_sku, parent, false), thread)
            } else {
                SimpleProductHolder(inflater.inflate(R.layout.item_search_product, parent, false))
            }
            2 -> return TextHolder(inflater.inflate(R.layout.item_search_text, parent, false))
            else -> throw RuntimeException("Unexpected view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // FullProductHolder is a SimpleProductHolder, so it receives gridListener here too. It is
        // set before bind so the quantity lookup posted during bind already sees it.
        if (holder is SimpleProductHolder) {
            holder.setListener(gridListener)
        }
        if (holder is ItemBinder) {
            // Every holder made in onCreateViewHolder implements ItemBinder, so each row is bound
            // with the item at its position.
            holder.bind(items[position], listener)
        }
    }

    interface ItemBinder {

        fun bind(autoComplete: SearchAutoComplete, listener: SearchSuggestionListener)

    }

    /**
     * Shows a product's name and, when the config flag allows, a thumbnail; it is also the base
     * for FullProductHolder, which adds cart controls.
     */
    open class SimpleProductHolder(view: View) : RecyclerView.ViewHolder(view), ItemBinder {
        private val name by lazy { view.findViewById<TextView>(R.id.tiItemSProduct) }
        /**
         * Typed as nullable, so a layout without this view leaves it null; each use checks it
         * first.
         */
        private val image by lazy { view.findViewById<ImageView?>(R.id.ivItemSProduct) }
        private var listener: ProductActions? = null

        fun getImageView(): ImageView? {
            return image
        }

        fun getListener(): ProductActions? {
            return listener
        }

        fun setListener(listener: ProductActions?) {
            this.listener = listener
        }

        companion object {
            @JvmStatic
            fun onProductClick(holder: SimpleProductHolder, product: Product) {
                holder.getListener()?.onProductUpdated(product)
            }
        }

        /**
         * Visibility is set once per holder, because the flag it reads never changes after first
         * use.
         */
        init {
            if (isShowProductImageEnabled) {
                image?.show()
            } else {
                image?.hide()
            }
        }

        override fun bind(autoComplete: SearchAutoComplete, listener: SearchSuggestionListener) {
            setProduct(autoComplete.product!!)
        }

        open fun setProduct(product: Product) {
            // Set on each bind so a recycled row reports the product it now shows.
            itemView.setOnClickListener(SwitchClickListener(5, this, product))
            name?.text = product.name

            val iv = image

            if (isShowProductImageEnabled && iv != null) {
                // The thumb size in pixels, as text, fills both placeholders in the image tag.
                val size = iv.context.resources.getDimensionPixelSize(R.dimen.product_thumb_size).toString()

                var image: String? = null

                val sku = product.skus.firstOrNull()

                // Prefers the first image of the first SKU that has a non-empty ImageTag, with
                // #width# and #height# filled by that size; for example, a 120 px size turns both
                // placeholders into 120.
                image = sku?.images?.firstOrNull { it.ImageTag.isNullOrEmpty().not() }?.ImageTag?.replace("#width#", size)?.replace("#height#", size)

                // Falls back to the first non-empty ImageUrl of the same SKU. With no SKU or no
                // such image, nothing is loaded.
                if (image.isNullOrEmpty()) {
                    image = sku?.images?.firstOrNull { it.ImageUrl.isNullOrEmpty().not() }?.ImageUrl ?: image
                }

                if (image != null) {
                    Glide.with(iv).load(image).into(iv)
                }
            }
        }
    }

    /**
     * Adds a SmallProductView with cart controls on top of the base row, and uses the adapter's
     * thread for quantity lookups.
     */
    class FullProductHolder(view: View, private val thread: HandlerThread) : SimpleProductHolder(view) {

        val productView by lazy { view.findViewById<SmallProductView>(R.id.sp_skuProduct)!! }

        override fun setProduct(product: Product) {
            super.setProduct(product)

            productView.bindProduct(product, null)
            // A new listener on each bind captures the current product, so actions on a recycled
            // row reach the product it shows.
            productView.setListener(object : SmallProductView.CartListener {
                override fun onAddToCart() {
                    getListener()?.onAddProduct(product)
                }

                // Passes onSingleSku as a callback, so the shown count can be read again after the
                // action.
                override fun onQuantityChanged(quantity: Int) {
                    getListener()
                        ?.onProductAction(
                            product,
                            quantity,
                            null,
                            { onSingleSku(product) },
                            null)
                }
            })

            // Loads the current cart quantity right after binding.
            onSingleSku(product)
        }

        /**
         * Only products with exactly one SKU get a lookup; a null product or any other SKU count
         * leaves the quantity control as bound.
         */
        fun onSingleSku(product: Product?) {
            if (product?.skus?.size == 1) {
                // Runs on the adapter's background thread, not the main thread. Once the screen
                // has ended that thread, it has no looper and a late call does nothing.
                Handler(thread.looper ?: return).post {
                    // A missing listener counts as zero.
                    val quantity = getListener()?.getProductQuantity(product) ?: 0
                    // The view is only touched on the main thread.
                    Handler(Looper.getMainLooper()).post { productView.addToCartQuantityButton.setQuantity(quantity) }
                }
            }
        }

    }

    /**
     * Shows the suggestion block's title.
     */
    class SeparatorHolder(view: View) : RecyclerView.ViewHolder(view), ItemBinder {
        private val text by lazy { view.findViewById<TextView>(R.id.tiItemSProduct)!! }

        override fun bind(autoComplete: SearchAutoComplete, listener: SearchSuggestionListener) {
            text.text = autoComplete.name
        }
    }

    class TextHolder(view: View) : RecyclerView.ViewHolder(view), ItemBinder {
        private val text by lazy { view.findViewById<TextView>(R.id.tivItemStext)!! }
        private val removeBtn by lazy { view.findViewById<ImageButton>(R.id.ibClear)!! }

        override fun bind(autoComplete: SearchAutoComplete, listener: SearchSuggestionListener) {
            text.text = autoComplete.name
            // The row and the clear button both pass code 4 with the same item, but through
            // different listener classes.
            itemView.setOnClickListener(ProductClickActionListener(4, listener, autoComplete))
            removeBtn.setOnClickListener(MultiClickListener(4, listener, autoComplete))
        }

    }
}
