/*
 * Lists kit products in a RecyclerView, each row showing image, name, prices, a checkbox reported
 * to KitItemListener and, where needed, selectors for the product's variations. While binding, a
 * holder builds a tree from the product's SKUs with one level per ordered variation, each
 * root-to-leaf path spelling a value combination some SKU carries. The selector widgets call back
 * through updateSelection. selectVariations then walks the tree along their current picks, refills
 * the options of every later level and, once a full path is chosen, marks that SKU selected and
 * passes it to the listener.
 */
package app.milelia

import android.graphics.Paint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.widget.MibevelNotifyMe
import br.com.mibevel.product.widget.MibevelProductVariationColor
import br.com.mibevel.product.widget.MibevelProductVariationDefault
import br.com.mibevel.product.widget.MibevelProductVariationSize
import br.com.mibevel.product.widget.ProductVariationWidget
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.OrderVariation
import br.com.mibevel.provider.model.Product
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import br.com.mibevel.utils.ui.widget.MibevelCheckBox
import com.bumptech.glide.Glide
import product.seller.VariationNode
import java.util.Stack

class ProductKitAdapter(
    private val products: List<Product>,
    b1: KitItemListener?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Shared by every holder bound through onBindViewHolder; when null, toggles and SKU picks go
     * unreported.
     */
    private val listener: KitItemListener? = b1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates ProductViewHolder, so this cast holds for holders
        // from this adapter.
        val productHolder = (holder as ProductViewHolder)
        productHolder.bind(products[position], listener)
    }

    override fun onCreateViewHolder(view: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProductViewHolder(
            LayoutInflater.from(view.context).inflate(R.layout.milelia_product_holder_item, view, false)
        )
    }

    override fun getItemCount(): Int = products.count()


    /**
     * Acts as the SelectionListener of the variation widgets it builds, so their choices come back
     * through updateSelection.
     */
    class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view), ProductVariationWidget.SelectionListener {

        private val image = itemView.findViewById<ImageView>(R.id.imageKit)
        private val nameText = itemView.findViewById<TextView>(R.id.labelProductName)
        private val originalPriceText = itemView.findViewById<TextView>(R.id.labelOriginalPrice)
        private val salePriceText = itemView.findViewById<TextView>(R.id.labelSalePrice)
        private val checkBox = itemView.findViewById<MibevelCheckBox>(R.id.checkBoxProduct)
        private val context = view.context
        private val container = itemView.findViewById<LinearLayout>(R.id.container)
        // Passed to updateOptions only for the first level a selection pass refreshes.
        private var autoSelect = true
        // Set in bind; receives onSkuSelected when a full variation path is chosen.
        private var selectionListener: KitItemListener? = null
        private var product: Product? = null
        // Counts the nodes created for the current product; it sizes the options buffer in
        // selectVariations, which therefore fits any single level.
        private var nodeCount = 0
        // One slot per ordered variation, indexed like OrderedVarations; a slot stays null when
        // that variation's type is not 0, 1 or 2.
        private lateinit var variationViews: Array<ProductVariationWidget?>
        // Built in bind and read by selectVariations, so a selection pass needs a bind that built
        // the tree first.
        private lateinit var rootNode: VariationNode



        fun bind(product: Product, listener: KitItemListener?) {
            Glide.with(image)
                .load(product.skus.first().images.firstOrNull()?.ImageUrl)
                .into(image)

            nameText.text = product.name
            // The listener gets the state after the click, so checking reports true and unchecking
            // false.
            checkBox.setOnClickListener {
                listener?.onProductToggled(product, checkBox.isChecked)
            }
            this.product = product
            this.selectionListener = listener
            // Holders are recycled, so widgets from a previously bound product are cleared before
            // new ones are added.
            container.removeAllViews()
            // skuVariation is true only when the configured list holds "*" or one of the product's
            // variation names and the product has more than one SKU; a missing setting counts as
            // false. The tree and selectors are built only when it is false.
            val variationType = StoreConfig.getObjectAny(ConfigurationEnum.enableSkusVariation) as List<String>?
            val skuVariation = if (variationType != null) {
                (variationType.contains("*") || product.variations.any { variationType.contains(it) }) && product.skus.size > 1
            } else {
                false
            }
            if (!skuVariation && product.variations != null && !product.variations.isEmpty()) {
                product.OrderedVarations.run {
                    if (!isNullOrEmpty()) {
                        variationViews = arrayOfNulls(product.OrderedVarations.size)

                        product.OrderedVarations.reversed()
                        // The root carries an empty OrderVariation and no SKU; real values start
                        // one level down.
                        rootNode = VariationNode("root", OrderVariation())
                        nodeCount = 0

                        // Adds each SKU's value combinations as paths with an explicit stack: a
                        // frame holds the current level's variation, the position in this SKU's
                        // value list for it, and the node its children hang from.
                        for (i in 0 until product.skus.size) {
                            val stack = Stack<VariationFrame>()
                            var d = VariationFrame()
                            d.variation = product.OrderedVarations[0]
                            d.index = 0
                            d.node = rootNode
                            // A SKU without a variation map adds no path.
                            if (product.skus[i].variations == null) {
                                continue
                            }
                            // Stops when this SKU has no value list for the current variation;
                            // index equal to the list size means that level is exhausted.
                            while (product.skus[i].variations!![d.variation.name] != null && d.index <= product.skus[i].variations!![d.variation.name]!!.size) {

                                // An exhausted level returns to the parent frame and advances it
                                // to the parent's next value; at the top level it ends this SKU.
                                if (d.index == product.skus[i].variations!![d.variation.name]!!.size) {
                                    if (stack.size == 0) {
                                        break
                                    } else {
                                        d = stack.pop()
                                        d.index++
                                    }
                                } else {
                                    // Values already under the node are reused, so SKUs sharing a
                                    // prefix share nodes. Example with Color then Size: SKU0
                                    // {Color:[Red], Size:[M]} and SKU1 {Color:[Red], Size:[L]}
                                    // give root→Red→M and Red→L, with Red created by SKU0 and
                                    // nodeCount ending at 3.
                                    var c = d.node!!.findChild(product.skus[i].variations!![d.variation.name]!![d.index])
                                        ?: run {
                                            val child =
                                                         VariationNode(product.skus[i].variations!![d.variation.name]!![d.index],
                                                                        d.variation)
                                            child.parent = d.node
                                            // A new node keeps the SKU that created it; a later
                                            // SKU reaching the same node does not replace it. It
                                            // counts as available when any seller of that SKU has
                                            // Quantity above zero.
                                            child.skuIndex = i
                                            child.sku = product.skus[i]
                                            if (product.skus[i].sellers != null) {
                                                for (k in product.skus[i].sellers.indices) {
                                                    if (product.skus[i].sellers.get(k).Quantity > 0) {
                                                        child.isAvailable = true
                                                        break
                                                    }
                                                }
                                            }
                                            d.node!!.addChild(child)
                                            nodeCount++
                                            child
                                        }
                                    // stack.size is the current depth; while a deeper variation
                                    // exists the frame is saved and a new one descends into the
                                    // node just found, otherwise the next value at this level is
                                    // tried.
                                    if (stack.size + 1 < product.OrderedVarations.size) {
                                        stack.push(d)
                                        d = VariationFrame()
                                        d.index = 0
                                        d.node = c
                                        // After the push stack.size equals the new depth, so this
                                        // picks the next variation in order.
                                        d.variation = product.OrderedVarations[stack.size]
                                    } else {
                                        d.index++
                                    }

                                }
                            }
                        }

                        // Type 2 gets a color selector, 1 a size selector and 0 a default one;
                        // each receives its level index i so its callbacks map back to
                        // variationViews.
                        for (i in 0 until product.OrderedVarations.size) {
                            val type = product.OrderedVarations[i].type
                            when (type) {
                                2 -> {
                                    variationViews[i] = MibevelProductVariationColor(
                                        context,
                                        product.realId,
                                        product.OrderedVarations[i],
                                        this@ProductViewHolder,
                                        i,
                                        false,
                                        true
                                    )
                                    val c: ProductVariationWidget = variationViews[i]!!

                                    container.addView(c as MibevelProductVariationColor)
                                }
                                1 -> {
                                    variationViews[i] = MibevelProductVariationSize(
                                        context,
                                        product.OrderedVarations[i],
                                        this@ProductViewHolder,
                                        i,
                                        false,
                                        true,
                                        500,
                                        false)
                                    val c: ProductVariationWidget = variationViews[i]!!

                                    container.addView(c as MibevelProductVariationSize)
                                }
                                0 -> {
                                    variationViews[i] = MibevelProductVariationDefault(
                                        context,
                                        product.OrderedVarations[i],
                                        this@ProductViewHolder,
                                        i, true)
                                    val c: ProductVariationWidget = variationViews[i]!!
                                    container.addView(c as MibevelProductVariationDefault)
                                }

                            }
                        }
                        // The first pass starts at level 0; forceSku is the negation of the
                        // canShowSingleVariation setting.
                        selectVariations(0,
                            !StoreConfig.getBoolean(ConfigurationEnum.canShowSingleVariation),
                            product)
                        val hideNotifyMeBtn = StoreConfig.getBoolean(
                            ConfigurationEnum.hideNotifyMe
                        )
                        // True when no SKU reports isAvailable(); then, unless hideNotifyMe is
                        // set, the selectors are replaced by a single notify-me view.
                        val allSkusAreEmpty = product.skus.filter { !it.isAvailable() }.size == product.skus.size
                        if (!hideNotifyMeBtn && allSkusAreEmpty) {

                            container.removeAllViews()
                            container.addView(MibevelNotifyMe(context, product, true))
                        }

                    } else {
                        // Reached when variations exist but OrderedVarations is null or empty; no
                        // tree or selector is built.
                        Log.e("Product Kit", "Possui variação, mas não possui ordenação!")
                    }
                }
            }
            // Prices come from the first seller of the first SKU. Equal Price and ListPrice show
            // one plain price; otherwise, for ListPrice 100 and Price 80, 100 is shown struck
            // through and 80 as the sale price. The strike flag is also cleared explicitly because
            // recycled views keep it.
            product.skus[0].sellers.firstOrNull()?.run {
                if (this.Price.equals(this.ListPrice)) {
                    originalPriceText.text = CurrencyFormatter.formatCurrency(this.Price)
                    originalPriceText.paintFlags = originalPriceText.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    salePriceText.text = ""
                } else {
                    originalPriceText.text = CurrencyFormatter.formatCurrency(this.ListPrice)
                    originalPriceText.paintFlags = originalPriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    salePriceText.text = CurrencyFormatter.formatCurrency(this.Price)
                }
            }
        }

        // A widget at position reports a new choice; levels up to it stay fixed, so refreshing
        // starts at the next one without forcing a SKU.
        override fun updateSelection(position: Int, variationsInCheck: HashMap<Int, String>) {
            product?.let {
                selectVariations(position + 1, false, it)
            }
        }
        // Recomputes options from level i on: walks the tree along the choices of levels below i,
        // handles a completed path, then gathers each later level's nodes and hands them to that
        // level's widget.
        private fun selectVariations(i: Int, forceSku: Boolean, product: Product) {

            var node = rootNode
            var j = 0

            /* Walk down the tree along the current selections */

            while (j < i && j < product.OrderedVarations.size) {
                // The walk stops at the first choice with no matching child, leaving node at that
                // depth.
                node = node.findChild(variationViews[j]!!.selectedValue) ?: break
                j++
            }

            // i equal to the number of variations means every level is chosen, so node ends a full
            // path and its SKU becomes the selection.
            if (i == product.OrderedVarations.size) {
                val nodeSku = node.sku!!
                // Every SKU's selected flag is cleared; the node's SKU is flagged when its id is
                // found in the list.
                product.skus.forEach {
                    it.selected = false
                    if (it.id == nodeSku.id) {
                        nodeSku.selected = true
                    }
                }

                selectionListener?.onSkuSelected(nodeSku)
            }

            // parents accumulates nodes from all levels visited; the variation check below keeps
            // only those whose children belong to level j.
            val parents: MutableList<VariationNode> = arrayListOf()
            parents.add(node)

            /* update variations */
            val buttons = arrayOfNulls<VariationNode>(nodeCount)
            for (j in i until product.OrderedVarations.size) {
                var k = 0
                var hasAvailable = j != i
                // The range is fixed when the loop starts, so children appended here are read only
                // at the next level.
                for (h in parents.indices) {
                    if (parents[h].childCount == 0) {
                        continue
                    }
                    if (parents[h].child(0).variation == product.OrderedVarations[j]) {
                        val max = parents[h].childCount
                        for (m in 0 until max) {
                            if (hasAvailable.not()) {
                                val skuCurrent = parents[h].child(m).sku
                                if (skuCurrent != null && skuCurrent.sellers.isNotEmpty()
                                    && skuCurrent.sellers[0].Quantity >
                                    0 && !(skuCurrent.sellers[0].Price <= 0f)
                                ) {
                                    hasAvailable = true
                                }
                            }
                            buttons[k] = parents[h].child(m)
                            parents.add(parents[h].child(m))
                            k++
                        }
                    }
                }
                // When updateOptions returns true, the pass restarts from level i + 1 with the
                // walk redone along the new choices, and this call stops. With the tree above and
                // every call returning true, level 0 offers Red, level 1 offers M and L, and the
                // pass with i = 2 selects the SKU behind the chosen size.
                val variationView = variationViews[j]
                if (variationView != null && variationView.updateOptions(
                        buttons,
                        j == i && autoSelect,
                        forceSku,
                        product.ImageColorsPerVariation)
                ) {
                    selectVariations(i + 1, forceSku, product)
                    return
                }
            }
        }
    }
}
