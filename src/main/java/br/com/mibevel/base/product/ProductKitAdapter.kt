/*
 * Shows products as kit rows in a RecyclerView, each with name, prices, first image, an
 * installment or weight-price line and, on one configuration path, one selector widget per ordered
 * variation. bind fills the row and, on that path, builds a tree from the SKUs' variation values,
 * with one level per entry of OrderedVarations, then creates the widgets. applySelection walks the
 * tree along the current selections and hands each later widget its options. The widgets call back
 * through updateSelection, which reruns the walk from the next level. Once every level is chosen,
 * the reached node's SKU goes to the SkuSelectionListener with the row position.
 */
package br.com.mibevel.base.product

import android.content.Context
import android.graphics.Paint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.base.widget.MibevelNotifyMe
import br.com.mibevel.product.widget.MibevelProductVariationColor
import br.com.mibevel.product.widget.MibevelProductVariationDefault
import br.com.mibevel.product.widget.MibevelProductVariationSize
import br.com.mibevel.product.widget.ProductVariationWidget
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.OrderVariation
import br.com.mibevel.provider.model.Product
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import com.bumptech.glide.Glide
import product.seller.VariationNode
import java.util.Stack

/**
 * Adapter over a fixed product list; each row gets the same listener, which may be null.
 */
class ProductKitAdapter(private val products: List<Product>, listener: SkuSelectionListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: SkuSelectionListener? = listener

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ProductKitViewHolder.
        val viewHolder = holder as ProductKitViewHolder
        viewHolder.bind(products[position], listener, position)
    }

    /**
     * Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(view: ViewGroup, viewType: Int) =
            ProductKitViewHolder(LayoutInflater.from(view.context).inflate(R.layout.product_kit_item, view, false))

    override fun getItemCount() = products.size

    class ProductKitViewHolder(view: View) : RecyclerView.ViewHolder(view), ProductVariationWidget.SelectionListener {

        /**
         * One selector per tree level, with the same index as OrderedVarations; filled in bind.
         */
        private lateinit var variations: Array<ProductVariationWidget?>
        /**
         * Set in bind only when the selectors are built; applySelection and updateSelection read
         * it, so they depend on bind having taken that path.
         */
        private lateinit var root: VariationNode
        /**
         * Number of non-root nodes created; it bounds how many children any one level can offer,
         * so it sizes the buffer in applySelection.
         */
        private var nodeCount: Int = 0
        private var product: Product? = null
        private var listener: SkuSelectionListener? = null
        private var position: Int? = null
        /**
         * Never changed here, so only the level check in applySelection decides whether a widget
         * is enabled.
         */
        private var selectable = true
        private val nameView: TextView = itemView.findViewById(R.id.name)
        private val listPriceView: TextView = itemView.findViewById(R.id.listPrice)
        private val installmentView: TextView = itemView.findViewById(R.id.installment)
        private val imageView: ImageView = itemView.findViewById(R.id.image)
        private val priceView: TextView = itemView.findViewById(R.id.price)
        private val variationsContainer: LinearLayout = itemView.findViewById(R.id.variations)
        private val context: Context = itemView.context

        /**
         * Follows the widgets' chosen values down from root for levels 0..i-1, then gathers the
         * children of the reached node level by level and passes them to the widget of each level
         * from i on. Only widget i is enabled. For example, with [Color, Size], i=1 and Red
         * chosen, the walk reaches root→Red and hands P and M to the Size widget.
         */
        private fun applySelection(i: Int, canRunListener: Boolean /* May the system triggers a listener for onSkuSelected? */, product: Product) {

            var node = root

            // If a chosen value has no matching child, the walk stops at the deepest node found so
            // far.
            for (x in 0 until i) {
                if (x >= product.OrderedVarations.size) {
                    break
                }
                val widget = variations[x]!!

                node = node.findChild(widget.selectedValue) ?: break
            }

            // Only when every level is chosen (i equals the level count) does the reached node
            // carry the final SKU; a missing position is reported as 0.
            if (i == product.OrderedVarations.size) {
                node.sku?.let { listener?.onSkuSelected(position ?: 0, it) }
            }

            val queue = ArrayList<VariationNode>()

            queue.add(node)

            // One buffer, reused for every level; z counts how many entries the current level
            // fills.
            val bS = arrayOfNulls<VariationNode>(nodeCount)

            for (x in i until product.OrderedVarations.size) {
                // Verifica se a variação p/ teste é a variação atual.
                var hasProducts = x != i
                var z = 0

                // The range is fixed when the loop starts, so children appended during this pass
                // are scanned only in the next level's pass.
                for (p in 0 until queue.size) {
                    if (queue[p].childCount == 0) {
                        continue
                    }
                    // A node qualifies only if its children belong to level x; nodes already
                    // expanded for earlier levels are skipped here.
                    if (queue[p].child(0).variation == product.OrderedVarations[x]) {
                        //número de nós na fila que foram selecionados, usados para
                        //calcular o tamanho da fila, já q não conseguimos obter uma
                        //referência da lista verdadeira apenas referência a partir do nó pai
                        for (t in 0 until queue[p].childCount) {
                            if (!hasProducts) {
                                val _sku = queue[p].child(t).sku
                                if (_sku != null && !_sku.sellers.isEmpty() && _sku.sellers[0].Quantity > 0 && _sku.sellers[0].Price > 0) {
                                    hasProducts = true
                                }
                            }
                            // Each matching child is both offered to widget x and queued, so its
                            // own children can be offered for level x+1.
                            bS[z] = queue[p].child(t)
                            queue.add(queue[p].child(t))
                            z++
                        }
                    }
                }

                // When the widget returns true, the walk restarts from level i+1, now using that
                // widget's selected value, and this pass ends.
                if (variations[x]?.updateOptions(bS, (x == i) && selectable, canRunListener, product.ImageColorsPerVariation) == true) {
                    applySelection(i + 1, canRunListener, product)
                    return
                }
            }
        }

        /**
         * Fills a recycled row. The name, prices and image come from the first SKU. The variation
         * tree and its selectors are rebuilt from scratch, then the installment or weight line is
         * chosen.
         */
        fun bind(product: Product, listener: SkuSelectionListener?, position: Int) {

            nameView.text = product.name
            // Prices come from the first SKU's first seller; a SKU without sellers shows no price.
            val seller = product.skus[0].sellers.firstOrNull()
            listPriceView.text = if (seller != null) CurrencyFormatter.formatCurrency(seller.ListPrice) else ""
            // The list price is always shown struck through.
            listPriceView.paintFlags = listPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            priceView.text = if (seller != null) CurrencyFormatter.formatCurrency(seller.Price) else ""
            this.position = position
            this.product = product
            this.listener = listener
            // Clears selectors left over from the product this holder showed before.
            variationsContainer.removeAllViews()

            // If the first SKU has no image, a null URL is passed to Glide.
            Glide.with(imageView)
                    .load(product.skus.first().images.firstOrNull()?.ImageUrl)
                    .into(imageView)

            // A configured list of variation names; "*" matches any product.
            val enableSkusVariation = StoreConfig.getObjectAny(ConfigurationEnum.enableSkusVariation) as MutableList<String>?
            var shouldEnableVariation = false

            if (enableSkusVariation != null) {
                for (variationName in product.variations) {
                    if (enableSkusVariation.contains(variationName)) {
                        shouldEnableVariation = true
                        break
                    }
                }
                (enableSkusVariation.contains("*") && product.skus.size > 1 || shouldEnableVariation && product.skus.size > 1).let {
                    shouldEnableVariation = it
                }
            }

            // The variation tree and selectors are built only while the flag is false.
            if (!shouldEnableVariation) {
                if (product.variations != null && !product.variations.isEmpty()) {
                    if (product.OrderedVarations == null || product.OrderedVarations!!.size == 0) {
                        // Variations without an order cannot form tree levels, so no selectors are
                        // built.
                        Log.e("Product Kit", "Possui variação, mas não possui ordenação!")
                    } else {

                        var currentHolder: VariationHolder
                        var tmp: VariationHolder
                        var holdersSt: Stack<VariationHolder>
                        var tmpNode: VariationNode?
                        variations = arrayOfNulls(product.OrderedVarations!!.size)
                        // Sorted in place before use, so the tree levels and the widget indexes
                        // follow the sorted order.
                        product.OrderedVarations!!.sort()
                        // Every SKU's walk starts at level 0.
                        val i = 0

                        val v = OrderVariation()

                        // The root holds a placeholder variation; only its children carry real
                        // values.
                        root = VariationNode("root", v)
                        nodeCount = 0

                        for (k in product.skus.indices) {
                            holdersSt = Stack()
                            currentHolder = VariationHolder()
                            currentHolder.variation = product.OrderedVarations!![i]
                            currentHolder.index = 0
                            currentHolder.node = root


                            if (product.skus[k].variations == null) {
                                continue
                            }
                            // Walks one SKU's variation values depth-first, one holder per tree
                            // level; index is the position in that level's value list. For
                            // example, with OrderedVarations [Color, Size] and a SKU {Color:[Red],
                            // Size:[P,M]}, it builds root→Red, then Red→P and Red→M, and ends with
                            // nodeCount 3. The loop stops for the whole SKU as soon as it lacks
                            // the current level's variation name.
                            while (product.skus[k].variations!![currentHolder.variation.name] != null && currentHolder.index <= product.skus[k].variations!![currentHolder.variation.name]!!.size) {

                                // Reaching index == size means this level is exhausted. The
                                // code pops back to the parent holder, and the increment below
                                // then moves the parent on to its next value.
                                if (currentHolder.index == product.skus[k].variations!![currentHolder.variation.name]!!.size) {
                                    if (holdersSt.size == 0) {
                                        break
                                    } else {
                                        currentHolder = holdersSt.pop()
                                    }
                                } else {

                                    // Nodes are shared between SKUs: a value already under this
                                    // parent is reused, not duplicated.
                                    tmpNode = currentHolder.node!!.findChild(product.skus[k].variations!![currentHolder.variation.name]!![currentHolder.index])

                                    if (tmpNode == null) {
                                        tmpNode = VariationNode(product.skus[k].variations!![currentHolder.variation.name]!![currentHolder.index], currentHolder.variation)
                                        tmpNode.parent = currentHolder.node
                                        // The first SKU to create a node owns it; later SKUs with
                                        // the same path leave skuIndex and sku unchanged.
                                        tmpNode.skuIndex = k
                                        tmpNode.sku = product.skus[k]
                                        var j = 0

                                        val sSize = product.skus[k].sellers.size

                                        product.skus[k].sellers

                                        // A node is marked available if any seller of its creating
                                        // SKU has stock.
                                        while (j < sSize) {
                                            if (product.skus[k].sellers[j].Quantity > 0) {
                                                tmpNode.isAvailable = true
                                                break
                                            }
                                            j++
                                        }
                                        currentHolder.node!!.addChild(tmpNode)
                                        nodeCount++
                                    }

                                    // Descends while another level lies below. After the push, the
                                    // stack size equals the child's depth, so it also picks the
                                    // next variation.
                                    if (holdersSt.size + 1 < product.OrderedVarations!!.size) {
                                        holdersSt.push(currentHolder)
                                        tmp = VariationHolder()
                                        tmp.index = 0
                                        tmp.node = tmpNode
                                        tmp.variation = product.OrderedVarations!![holdersSt.size]
                                        currentHolder = tmp
                                        continue
                                    }
                                }
                                currentHolder.index++
                            }
                        }

                        val size = product.OrderedVarations!!.size
                        for (x in 0 until size) {
                            // Each level's type picks its widget class; the widget gets its level
                            // index x and this holder as its selection listener.
                            when (product.OrderedVarations!![x].type) {
                                OrderVariation.Type.Default -> {
                                    variations[x] = MibevelProductVariationDefault(context, product.OrderedVarations!![x], this, x, false)
                                    variationsContainer.addView((variations[x] as MibevelProductVariationDefault?)!!)
                                }
                                OrderVariation.Type.Size -> {
                                    variations[x] = MibevelProductVariationSize(context, product.OrderedVarations!![x], this, x, false, false, 0, false)
                                    variationsContainer.addView((variations[x] as MibevelProductVariationSize?)!!)
                                }
                                OrderVariation.Type.Color -> {
                                    variations[x] = MibevelProductVariationColor(context, product.realId, product.OrderedVarations!![x], this, x, false, false)
                                    variationsContainer.addView((variations[x] as MibevelProductVariationColor?)!!)
                                }
                            }
                        }
                        // Starts the walk at level 0. When canShowSingleVariation is set, this
                        // first pass may not fire the widgets' listener.
                        applySelection(0, !StoreConfig.getBoolean(ConfigurationEnum.canShowSingleVariation), product)

                        // The notify-me control is added only if at least one SKU is unavailable
                        // and the store does not hide it.
                        if (!StoreConfig.getBoolean(ConfigurationEnum.hideNotifyMe)
                                && product.Skus.any { !it.isAvailable() }) {
                            variationsContainer.addView(MibevelNotifyMe(context, product, false))
                        }
                    }
                }
            }

            // The installment is read from the first SKU's first seller.
            val sku = product.skus.first()
            val installment = sku.sellers[0].BestInstallment
            val hideInstallmentInProductDetail = StoreConfig.getBoolean(ConfigurationEnum.hideInstallmentInProductDetail)

            // A single installment (count 1) is treated like no installment.
            if (!hideInstallmentInProductDetail && installment != null && installment.count > 1) {

                val priceFormatted = CurrencyFormatter.formatCurrency(installment.value)
                var priceText: String
                val label = installment.installmentLabelProductPage

                if (label != null) {
                    priceText = context.resources.getString(R.string.custom_installment_value)
                    // A custom label fills the first placeholder, followed by the count and the
                    // formatted value.
                    priceText = String.format(priceText, label, installment.count, priceFormatted)
                } else {
                    priceText = context.resources.getString(R.string.installment_tag_label, installment.count, priceFormatted)
                }

                installmentView.text = priceText
                installmentView.setTextColor((StoreTheme.getInstance().mibevelTheme ?: StoreTheme.getMockedTheme()).installmentPriceColor.formattedColor)
                installmentView.visibility = View.VISIBLE
            } else {
                // Fallback line: price per measurement unit, shown only when the store enables it
                // and the SKU has a unit and a positive price.
                if (StoreConfig.getBoolean(ConfigurationEnum.shouldShowWeightOfProduct)) {
                    if (sku.measurementUnit != null && sku.measurementPrice > 0) {
                        installmentView.text = context.resources.getString(R.string.weight_price, CurrencyFormatter.formatCurrency(sku.measurementPrice), sku.measurementUnit)
                        installmentView.setTextColor((StoreTheme.getInstance().mibevelTheme ?: StoreTheme.getMockedTheme()).mibevelColor.formattedColor)
                        // The view is made visible before returning.
                        installmentView.visibility = View.VISIBLE
                        return
                    }
                }
                // Neither an installment nor a weight price applies, so the line is hidden.
                installmentView.visibility = View.GONE
            }
        }

        /**
         * Called by a widget at level position when its choice changes. Later levels are refreshed
         * from position+1, with canRunListener false. Nothing happens if no product is bound.
         */
        override fun updateSelection(position: Int, variationsInCheck: HashMap<Int, String>) {
            product?.let { applySelection(position + 1, false, it) }
        }
    }
}
