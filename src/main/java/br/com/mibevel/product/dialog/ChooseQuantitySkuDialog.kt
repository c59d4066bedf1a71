/*
 * Shows a full-screen bottom sheet where a SKU of a product is picked through one widget per
 * variation and then reported, with a quantity, to a ChooseQuantityListener. At construction the
 * SKUs are folded into a VariationNode tree, with one level per sorted entry of OrderedVarations,
 * and a widget is created for each Default, Size or Color variation. Each widget change comes back
 * through updateSelection. That calls selectVariations, which walks the tree along the current
 * choices, refreshes price and image, and feeds the next levels' options to the widgets.
 * selectedSku is set only by that walk reaching the last level or by the presets in init. The
 * buttons and companion handlers send nothing while it is null.
 */
package br.com.mibevel.product.dialog

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.favorite.FavoriteCheckBoxHelper
import br.com.mibevel.favorite.FavoriteManager
import br.com.mibevel.product.R
import br.com.mibevel.product.widget.MibevelProductVariationColor
import br.com.mibevel.product.widget.MibevelProductVariationDefault
import br.com.mibevel.product.widget.MibevelProductVariationQuantity
import br.com.mibevel.product.widget.MibevelProductVariationSize
import br.com.mibevel.product.widget.ProductVariationWidget
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.OrderVariation
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import br.com.mibevel.utils.ui.widget.MibevelButton
import br.com.mibevel.utils.ui.widget.MibevelPageIndicator
import br.com.mibevel.utils.ui.widget.MibevelTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomsheet.BottomSheetDialog
import modules.ModuleRegistry
import app.redirect.redirect
import product.seller.VariationNode
import ui.hide
import ui.show
import java.util.Stack
import br.com.mibevel.base.utils.MibevelUtils

/**
 * The constructor is protected, so outside callers go through create, which may return an object
 * built by the PRODUCT module handler instead. All setup runs in init, which stops early when the
 * product has no SKUs.
 */
class ChooseQuantitySkuDialog protected constructor(
    mContext: Context,
    private var listener: ChooseQuantityListener?,
    private var product: Product,
    type: Type,
    sku: Sku?
) :
    BottomSheetDialog(mContext), ProductVariationWidget.SelectionListener {
    /**
     * Stays the empty node when init stops early. Otherwise it is replaced by a node named "root"
     * whose children are the values of the first ordered variation.
     */
    private var rootNode: VariationNode = VariationNode.empty()

    /**
     * Each view below is looked up lazily on first use and the result, null included, is cached.
     * None may be read before setContentView in init has run.
     */
    private val addCartButton: MibevelButton? by lazy {
        findViewById(R.id.add_cart_button)
    }

    private val viewPagerButton: LinearLayout? by lazy {
        findViewById(R.id.view_pager_button)
    }

    private val variationsContainer: LinearLayout? by lazy {
        findViewById(R.id.dialog_choose_quantity_product_view_pager_variations)
    }

    private val variationDots: MibevelPageIndicator? by lazy {
        findViewById(R.id.dialog_choose_quantity_product_dots_variations)
    }

    private val price: MibevelTextView? by lazy {
        findViewById(R.id.dialog_choose_quantity_product_price)
    }

    private val slipDirect: MibevelTextView? by lazy {
        findViewById(R.id.dialog_choose_quantity_product_slip_direct)
    }

    private val progressBar: ProgressBar? by lazy {
        findViewById(R.id.dialog_choose_quantity_product_progressbar)
    }

    private val productImage: ImageView? by lazy {
        findViewById(R.id.dialog_choose_quantity_product_image)
    }

    private val variationWarning: TextView? by lazy {
        findViewById(R.id.dialog_choose_quantity_product_warning_variations)
    }

    private val quantityBottom: RelativeLayout? by lazy {
        findViewById(R.id.container_quantity_buttom)
    }

    /**
     * Null until a complete combination is chosen or preset. The confirm handlers do nothing while
     * it is null.
     */
    private var selectedSku: Sku?
    private val visibleWidgets: ArrayList<View>
    /**
     * Slot i belongs to OrderedVarations[i] and stays null for a variation of any other type. When
     * showQuantityBottom is true, the quantity widget is appended after these slots, which is why
     * quantity reads use lastOrNull.
     */
    private var variationWidgets: ArrayList<ProductVariationWidget?>
    /**
     * Read once per dialog, so a later configuration change does not affect an open dialog.
     */
    private val showQuantityBottom = StoreConfig.getBoolean(ConfigurationEnum.showModalQuantityBottom)
    /**
     * Counts the value nodes created in init. selectVariations uses it as the capacity of its
     * nextLevel array, which is enough for every node of the tree.
     */
    private var nodeCount = 0
    private var minimumVariations = 0

    interface ChooseQuantityListener {
        fun onSelected(product: Product, sku: Sku, quantity: Int)
    }

    /**
     * CART labels the main button as buy and disables both buttons for an unavailable SKU.
     * SHOPPING_LIST labels it as advance and keeps the buttons enabled.
     */
    enum class Type {
        CART, SHOPPING_LIST
    }

    init {
        minimumVariations = 1
        selectedSku = sku
        visibleWidgets = ArrayList()
        variationWidgets = ArrayList()
        // The init label lets return@init end setup early without leaving the constructor body.
        run init@{
        setContentView(R.layout.dialog_choose_quantity_product)
        // Stretches the dialog window to the full screen in both directions.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        favoriteCheckBox()?.let { checkBox ->
            FavoriteCheckBoxHelper.bindFavoriteCheckBox(checkBox.context, checkBox, product)
            // The drawable is required here; getDrawable returning null would throw.
            favoriteCheckBox()?.background = ContextCompat.getDrawable(context, R.mipmap.favorite_ic_pop_up)!!
            if (FavoriteManager.isFavorite(checkBox.context, product)) {
                updateFavoriteCheckBox(checkBox, true)
            } else {
                updateFavoriteCheckBox(checkBox, false)
            }
            // On each click the stored favorite state is read again and the icon is redrawn from
            // it.
            favoriteCheckBox()?.setOnClickListener {
                val isFavorite = FavoriteManager.isFavorite(it.context, product)
                updateFavoriteCheckBox(favoriteCheckBox()!!, isFavorite)
            }
        }
        // Set before the early return so the label is in place even for a product without SKUs.
        if (type == Type.CART) {
            dialogButton()?.text = context.getText(R.string.label_buy)
        } else {
            dialogButton()?.setText(R.string.label_advance)
        }
        when (StoreConfig.getBoolean(ConfigurationEnum.hasFavorite)) {
            true -> favoriteCheckBox()?.show()
            false -> favoriteCheckBox()?.hide()
        }
        // Local lazy delegates, resolved on the first access just below.
        val productBrand by lazy { findViewById<TextView>(R.id.dialog_choose_quantity_product_brand) }
        val productTitle by lazy { findViewById<TextView>(R.id.dialog_choose_quantity_product_title) }
        productBrand?.text = product.brand
        productTitle?.text = product.name
        // With no SKUs there is nothing to choose. The product page is opened and the dialog
        // closed, posted to the title view so both run after construction rather than inside it.
        if (product.skus == null || product.skus.isEmpty()) {
            productTitle?.post {
                redirect(context, ModuleName.PRODUCT, product)
                dismiss()
            }
            return@init
        }
        // Uses the passed SKU, else the first available one, else the first one. Example: SKUs [A
        // unavailable, B available] with sku null gives B.
        val available = sku ?: product.skus.firstOrNull { it.isAvailable() } ?: product.skus[0]
        showSkuPrice(available)
        loadSkuImage(available)
        // Only a CART dialog reacts to an unavailable SKU: both buttons are grayed, disabled and
        // relabeled as out of stock.
        if (type != Type.SHOPPING_LIST && !available.isAvailable()) {
            dialogButton()?.setColor(4, ContextCompat.getColor(context, R.color.gray))
            dialogButton()?.isEnabled = false
            dialogButton()?.setText(R.string.error_product_out_of_stock)
            addCartButton?.setColor(4, ContextCompat.getColor(context, R.color.gray))
            addCartButton?.isEnabled = false
            addCartButton?.setText(R.string.error_product_out_of_stock)
        } else {
            dialogButton()?.setColor(3)
            dialogButton()?.isEnabled = true
            if (type == Type.CART) {
                dialogButton()?.text = context.getText(R.string.label_buy)
            } else {
                dialogButton()?.setText(R.string.label_advance)
            }
        }
        variationWidgets = ArrayList()
        // One null slot per ordered variation, so widgets can be stored by the variation's index.
        variationWidgets.addAll(arrayOfNulls<ProductVariationWidget>(product.OrderedVarations.size))
        val orderedVariations = product.OrderedVarations
        // orderedVariations is the product's own list, so this sorts OrderedVarations in place.
        // Every later index into it, in this class and in the widgets, uses the sorted order.
        orderedVariations.sort()
        rootNode = VariationNode("root", OrderVariation())
        nodeCount = 0
        // Builds a tree with one level per ordered variation; each value node keeps the SKU it came from.
        run {
            var i = 0
            val size = product.skus.size
            while (i < size) {
                val currentPosition = Stack<ProductVariationSelection>()
                var currentSelection = ProductVariationSelection()
                // None for a product without variations, whose SKUs carry none and are skipped below.
                currentSelection.variation = product.OrderedVarations.firstOrNull()
                currentSelection.index = 0
                currentSelection.node = rootNode
                // A SKU without a variations map adds nothing to the tree.
                if (product.skus[i].variations == null) {
                    i++
                    continue
                }
                // Walks one SKU's values depth-first: each level loops over that SKU's values for
                // the variation at that depth, pushing the parent selection before descending.
                // When a level's values run out, the parent is popped and the increment at the
                // loop's end moves it to its next value. The walk stops for this SKU once the root level is exhausted, or
                // when the SKU has no entry for the current variation name.
                while (product.skus[i].variations!![currentSelection.variation!!.name] != null && currentSelection.index <= product.skus[i].variations!![currentSelection.variation!!.name]!!.size) {
                    // An index equal to the value count means this level's values are used up for
                    // this SKU.
                    if (currentSelection.index == product.skus[i].variations!![currentSelection.variation!!.name]!!.size) {
                        if (currentPosition.size == 0) break
                        currentSelection = currentPosition.pop()
                    } else {
                        // Nodes are matched by value under the same parent, so SKUs sharing a
                        // value share the node. Example: S0 {Color:[Red], Size:[M]} and S1
                        // {Color:[Red], Size:[L]} give root → Red → M, L.
                        var child = currentSelection.node!!.findChild(product.skus[i].variations!![currentSelection.variation!!.name]!![currentSelection.index])
                        // A new node records the SKU that created it. In the example above, Red
                        // keeps S0, M keeps S0 and L keeps S1.
                        if (child == null) {
                            child = VariationNode(
                                product.skus[i].variations!![currentSelection.variation!!.name]!![currentSelection.index],
                                currentSelection.variation
                            )
                            child.parent = currentSelection.node
                            child.skuIndex = i
                            child.sku = product.skus[i]
                            // A node counts as available if any seller of its SKU has a quantity
                            // above zero.
                            if (product.skus[i].sellers != null) {
                                for (j in product.skus[i].sellers.indices) {
                                    if (product.skus[i].sellers[j].Quantity > 0) {
                                        child.isAvailable = true
                                        break
                                    }
                                }
                            }
                            currentSelection.node!!.addChild(child)
                            nodeCount++
                        }
                        // Descends while deeper levels remain; the new level reads the variation
                        // at the new stack depth. On the last level nothing is pushed, and the
                        // increment below moves to the next value.
                        if (currentPosition.size + 1 < product.OrderedVarations.size) {
                            currentPosition.push(currentSelection)
                            currentSelection = ProductVariationSelection()
                            currentSelection.index = 0
                            currentSelection.node = child
                            currentSelection.variation = product.OrderedVarations[currentPosition.size]
                            // Skips the increment so the child level starts at value 0.
                            continue
                        }
                    }
                    currentSelection.index++
                }
                i++
            }
        }
        // Only Default, Size and Color get a widget; any other type leaves its slot null and shows
        // nothing.
        for (i in product.OrderedVarations.indices) {
            when (product.OrderedVarations[i].type) {
                OrderVariation.Type.Default -> {
                    variationWidgets[i] = MibevelProductVariationDefault(context, product.OrderedVarations[i], this, i, false)
                    visibleWidgets.add(variationWidgets[i] as MibevelProductVariationDefault)
                    variationsContainer?.addView(variationWidgets[i] as MibevelProductVariationDefault)
                }
                OrderVariation.Type.Size -> {
                    variationWidgets[i] = MibevelProductVariationSize(context, product.OrderedVarations[i], this, i, true, false, 0, false)
                    visibleWidgets.add(variationWidgets[i] as MibevelProductVariationSize)
                    variationsContainer?.addView(variationWidgets[i] as MibevelProductVariationSize)
                }
                OrderVariation.Type.Color -> {
                    variationWidgets[i] = MibevelProductVariationColor(context, product.realId, product.OrderedVarations[i], this, i, true, false)
                    visibleWidgets.add(variationWidgets[i] as MibevelProductVariationColor)
                    variationsContainer?.addView(variationWidgets[i] as MibevelProductVariationColor)
                }
                else -> {
                }
            }
        }
        // The quantity widget is added to the button row. Without it, the quantity container is
        // hidden and the separate add-cart button is shown.
        if (showQuantityBottom) {
            val variationQuantity = MibevelProductVariationQuantity(context)
            variationWidgets.add(variationQuantity)
            viewPagerButton?.addView(variationQuantity)
        } else {
            quantityBottom?.hide()
            addCartButton?.show()
        }
        // With no variation widgets, the dots and the variation container are hidden.
        if (visibleWidgets.size == 0) {
            variationDots?.hide()
            variationsContainer?.hide()
        }
        // First pass from level 0. Previous values are reset unless the store allows a single
        // variation to be shown.
        selectVariations(0, !StoreConfig.getBoolean(ConfigurationEnum.canShowSingleVariation))
        // Still null here unless the first pass reached the last level, which happens at once when
        // there are no ordered variations.
        if (selectedSku == null) {
            if (sku == null) {
                // With at most one widget (counted before hidden ones are removed below), the
                // default SKU is preselected: a product without variations has nothing to choose.
                if (visibleWidgets.size <= minimumVariations) {
                    selectedSku = available
                }
            } else {
                selectedSku = sku
            }
        }
        // Drops widgets that are GONE after the first pass, so the list keeps only widgets
        // actually on screen.
        val iter: MutableIterator<*> = visibleWidgets.iterator()
        while (iter.hasNext()) {
            if ((iter.next() as View).visibility == View.GONE) {
                iter.remove()
            }
        }
        // Sets each variation widget to the first value the chosen SKU holds for that widget's
        // variation name. Widgets with a null type are skipped.
        if (selectedSku != null) {
            for (variationWidget in variationWidgets) {
                if (variationWidget != null) {
                    val variationType = variationWidget.type
                    if (variationType != null) {
                        variationWidget.selectedValue = selectedSku!!.variations!![variationType.name]!![0]
                    }
                }
            }
        }
        // Hides the keyboard, then reports the selection. The dialog itself is not dismissed here.
        dialogButton()?.setOnClickListener {
            MibevelUtils.hideKeyboard(context, variationsContainer)
            if (selectedSku != null && listener != null) {
                listener?.onSelected(product, selectedSku!!, 1)
            }
        }
        addCartButton?.setOnClickListener {
            // Takes the quantity from the quantity widget's value when it is shown, otherwise 1;
            // dialogButton always sends 1.
            val quantity = if (showQuantityBottom) variationWidgets.lastOrNull()?.selectedValue?.toInt() ?: 1 else 1
            MibevelUtils.hideKeyboard(context, variationsContainer)
            if (selectedSku != null && listener != null) {
                listener?.onSelected(product, selectedSku!!, quantity)
            }
        }
        // ORing the flag keeps the text's other paint flags. The strike-through stays set while
        // showSkuPrice toggles visibility.
        listPriceText()?.apply {
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        findViewById<ImageView>(R.id.dialog_choose_quantity_close)?.setOnClickListener {
            dismiss()
        }
        // Tapping the image opens the full product page and closes the dialog.
        productImage?.setOnClickListener {
            redirect(context, ModuleName.PRODUCT, product)
            dismiss()
        }
    } }

    /**
     * Rebuilds the options of every level from index onward. Levels below index are fixed by the
     * widgets' current values. index equals the number of levels already chosen, so a full choice
     * is index == OrderedVarations.size.
     */
    private fun selectVariations(index: Int, resetPreviousValue: Boolean) {
        var callback = rootNode
        for (i in 0 until index) {
            if (i >= product.OrderedVarations.size) break
            // Stops at the first level whose selected value has no matching child. The walk then
            // ends on the deepest node that matched.
            val findChild = callback.findChild(variationWidgets[i]?.selectedValue) ?: break
            callback = findChild
        }

        val last = callback
        // The reached node's SKU drives image and price; the root has none, so nothing changes at
        // level 0.
        last.sku?.let {
            loadSkuImage(it)
            showSkuPrice(it)
        }
        selectedSku = when (index == (product.OrderedVarations?.size ?: 0)) {
            true -> last.sku
            false -> null
        }
        // Grows level by level. indices is taken once per level, so children appended during a
        // level are only scanned at the next one.
        val thisAndParents: MutableList<VariationNode> = ArrayList()
        thisAndParents.add(last)
        // Reused across levels. nextIndex restarts at 0 for each level, and the level's new nodes
        // fill the front of the array.
        val nextLevel = arrayOfNulls<VariationNode>(nodeCount)
        var nextIndex: Int
        for (i in index until product.OrderedVarations.size) {
            nextIndex = 0
            // Only the first level rebuilt may update the price.
            var nextSelectNode = i != index
            for (j in thisAndParents.indices) {
                val node = thisAndParents[j]
                // A node contributes only if its children belong to variation i. Nodes from
                // earlier levels stay in the list and are filtered out here.
                if (node.childCount == 0 || node.child(0).variation != product.OrderedVarations[i]) {
                    continue
                }
                val size = node.childCount
                for (k in 0 until size) {
                    if (!nextSelectNode) {
                        val sku = node.child(k).sku
                        // The first child whose SKU's first seller has stock and a positive price
                        // sets the shown price. Example: children with seller 0 Quantity 0, then
                        // Quantity 2 and Price 50, shows the second SKU.
                        if (sku != null && !sku.sellers.isEmpty() && sku.sellers[0].Quantity > 0 && sku.sellers[0].Price > 0f) {
                            showSkuPrice(sku)
                            nextSelectNode = true
                        }
                    }
                    nextLevel[nextIndex++] = node.child(k)
                    thisAndParents.add(node.child(k))
                }
            }

            // When the widget's updateOptions returns true, selection moves on by one level
            // through recursion and this pass stops. Otherwise the loop continues to the next
            // level.
            if (variationWidgets[i] != null && variationWidgets[i]!!.updateOptions(nextLevel, i == index, resetPreviousValue, product.ImageColorsPerVariation)) {
                selectVariations(index + 1, resetPreviousValue)
                return
            }
        }
    }

    /**
     * Only the first image having a URL or a tag is used. A URL is preferred; a tag gets its
     * #width# and #height# placeholders replaced by 950. With neither usable, the current image
     * stays.
     */
    private fun loadSkuImage(sku: Sku) {
        var image: String? = null
        val images = sku.images.filter {
            it.ImageUrl != null || it.ImageTag != null
        }
        if (!TextUtils.isEmpty(images.firstOrNull()?.ImageUrl)) {
            image = images.firstOrNull()!!.ImageUrl
        } else if (!TextUtils.isEmpty(images.firstOrNull()?.ImageTag)) {
            image = images.firstOrNull()!!.ImageTag.replace("#width#", "950").replace("#height#", "950")
        }

        if (image != null) {
            // The spinner is shown and the old image cleared until Glide reports success or
            // failure.
            progressBar?.show()
            productImage?.setImageDrawable(null)
            productImage?.let {
                Glide.with(context)
                        .load(image)
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                                progressBar?.hide()
                                productImage?.setImageResource(br.com.mibevel.product.R.drawable.product_error)
                                // Returning true keeps the error image set above on the target.
                                return true
                            }

                            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                progressBar?.hide()
                                // Returning false lets Glide set the loaded drawable on the image
                                // view itself.
                                return false
                            }

                        })
                        .into(it)
            }
        }
    }

    /**
     * Called by a widget after its value changes. Levels after selectedIndex are rebuilt while
     * keeping their previous values where possible.
     */
    override fun updateSelection(selectedIndex: Int, selection: HashMap<Int, String?>?) {
        variationWarning?.hide()
        selectVariations(selectedIndex + 1, false)
    }

    /**
     * Reads only the first seller. No seller, or a price of zero, shows the out-of-stock text
     * instead of a price.
     */
    private fun showSkuPrice(sku: Sku) {
        if (sku.sellers.isEmpty() || sku.sellers[0].Price == 0F) {
            price?.setText(R.string.error_product_out_of_stock)
            listPriceText()?.hide()
        } else {
            val specialPrice = sku.sellers[0].SpecialPrice
            // A special price replaces the regular price, and its description is shown in the same
            // line used for installments.
            if (specialPrice != null) {
                slipDirect?.show()
                slipDirect?.text = sku.sellers[0].SpecialPrice.descriptionAddProductModal
                price?.text = CurrencyFormatter.formatCurrency(sku.sellers[0].SpecialPrice.price?.toFloat() ?: 0.0f)
            } else {
                val installment = sku.sellers[0].BestInstallment
                price?.text = CurrencyFormatter.formatCurrency(sku.sellers[0].Price)
                slipDirect?.show()
                // Shows the best installment's count and formatted value.
                slipDirect?.text = context.getString(R.string.label_installment, installment.count, CurrencyFormatter.formatCurrency(installment.value))
            }

            val listPrice = sku.sellers[0].ListPrice
            // The crossed-out list price appears only when it differs from Price and is non-zero.
            // Example: Price 80 with ListPrice 100 shows 100, while ListPrice 80 hides it.
            if (listPrice == sku.sellers[0].Price || listPrice == 0f) {
                listPriceText()?.hide()
            } else {
                listPriceText()?.show()
                listPriceText()?.text = CurrencyFormatter.formatCurrency(listPrice)
            }
        }
    }

    /**
     * These views are looked up on each call instead of being cached like the lazy fields.
     */
    private fun dialogButton(): MibevelButton? = findViewById(R.id.dialog_choose_add_cart_button)
    private fun listPriceText(): MibevelTextView? = findViewById(R.id.dialog_choose_quantity_product_list_price)

    private fun favoriteCheckBox(): CheckBox? = findViewById(R.id.favorite_product_icon)

    /**
     * Uses the filled selector for a favorite and the outline icon otherwise, and resets the
     * background color each time.
     */
    private fun updateFavoriteCheckBox(checkBox: CheckBox, isFavorite: Boolean) {
        checkBox.buttonDrawable = ContextCompat.getDrawable(
                checkBox.context,
                if (isFavorite) R.drawable.favorite_full_black_selector_pop_up else R.drawable.favorite_ic_pop_up
        )
        checkBox.setBackgroundColor(ContextCompat.getColor(checkBox.context, R.color.light_gray_three))
    }

    /**
     * The new listener is used by both buttons and by the companion handlers from then on.
     */
    fun setListener(listener: ChooseQuantityListener?) {
        this@ChooseQuantitySkuDialog.listener = listener
    }

    /**
     * Static entry points that repeat the button actions on a given dialog, plus the factory.
     */
    companion object ChooseQuantityDialogFactory {
        @JvmStatic
        fun onQuantityConfirmed(dialog: ChooseQuantitySkuDialog) = with(dialog) {
            val quantity = variationWidgets.lastOrNull()?.selectedValue?.toInt() ?: 1
            MibevelUtils.hideKeyboard(context, variationsContainer)
            if (selectedSku != null && listener != null) {
                listener?.onSelected(product, selectedSku!!, quantity)
            }
        }
        /**
         * The handler may supply its own instance under the given name. Any result that is not a
         * ChooseQuantitySkuDialog is ignored, and a plain dialog is built instead.
         */
        fun create(context: Context, listener: ChooseQuantityListener? = null, product: Product, type: Type = Type.CART, sku: Sku? = null): ChooseQuantitySkuDialog {
            val handler = ModuleRegistry.getHandler(ModuleName.PRODUCT)
            val item = handler?.createObject("CreateChooseQuantitySkuDialogBuilder", BuilderArguments(context, listener, product, type, sku))
            if (item != null && item is ChooseQuantitySkuDialog) {
                return item
            }
            return ChooseQuantitySkuDialog(context, listener, product, type, sku)
        }
        @JvmStatic
        fun onConfirmClick(dialog: ChooseQuantitySkuDialog) = with(dialog) {
            MibevelUtils.hideKeyboard(context, variationsContainer)
            if (selectedSku != null && listener != null) {
                listener?.onSelected(product, selectedSku!!, 1)
            }
        }
        @JvmStatic
        fun onItemClick(dialog: ChooseQuantitySkuDialog, view: View?) = with(dialog) {
            updateFavoriteCheckBox(favoriteCheckBox()!!, FavoriteManager.isFavorite(view!!.context, product))
        }
    }

    /**
     * Carries the create arguments to the module handler so it can build its own dialog from them.
     */
    protected data class BuilderArguments(
        val context: Context,
        val listener: ChooseQuantityListener?,
        val product: Product,
        val type: Type,
        val sku: Sku?
    )

}
