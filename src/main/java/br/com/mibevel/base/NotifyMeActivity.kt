/*
 * Lets the user ask to be emailed when an out-of-stock product variant comes back. onCreate reads
 * the product from the intent as JSON, builds a tree of variation values from the SKUs that no
 * seller has in stock, and adds one picker widget per ordered variation. The widgets report picks
 * through updateSelection, which stores the picked value per kind and rescans the SKUs to set
 * selectedSku, while selectVariations walks the tree level by level to fill the widgets' options.
 * The button sends the chosen SKU id and the typed email through SearchApi, and notifyCallback
 * closes the screen on success.
 */
package br.com.mibevel.base

import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.MenuItem
import android.widget.Button
import android.widget.LinearLayout
import androidx.annotation.NonNull
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import br.com.mibevel.product.widget.MibevelProductVariationColor
import br.com.mibevel.product.widget.MibevelProductVariationDefault
import br.com.mibevel.product.widget.MibevelProductVariationSize
import br.com.mibevel.product.widget.ProductVariationWidget
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.NotifyMe
import br.com.mibevel.provider.model.OrderVariation
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Seller
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.ui.ToolbarColorizer
import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.widget.MibevelEditText
import br.com.mibevel.base.utils.CartMessageActivity
import analytics.AnalyticsHub
import app.api.InventoryCallback
import app.api.SearchApi
import product.seller.VariationNode
import com.google.gson.Gson
import java.util.Collections
import java.util.HashMap

class NotifyMeActivity : CartMessageActivity(), ProductVariationWidget.SelectionListener {
    private lateinit var toolbar: Toolbar
    private lateinit var emailField: MibevelEditText
    private lateinit var notifyButton: Button

    private lateinit var product: Product

    /**
     * One picker per entry of the sorted OrderedVarations, kept at the same index, so index i here
     * and the i-th sorted variation describe the same attribute.
     */
    private lateinit var variationViews: Array<ProductVariationWidget?>
    private lateinit var rootNode: VariationNode
    /**
     * Every node added to the tree, in insertion order, with nodeCount slots filled; sized SKU
     * count times variation count because each SKU adds at most one node per variation, so 3 SKUs
     * and 2 variations give 6 slots.
     */
    private lateinit var variationNodes: Array<VariationNode?>
    private var nodeCount: Int = 0
    private lateinit var variationContainer: LinearLayout

    /**
     * Last picked value per kind, written by both updateSelection and selectVariations and read
     * when matching SKUs; they stay set across picks, so a new color pick is matched together with
     * the earlier size pick.
     */
    private var defaultSelection: String? = null
    private var sizeSelection: String? = null
    private var colorSelection: String? = null

    /**
     * SKU the request is sent for; a null id here blocks sending.
     */
    private var selectedSku: Sku? = null

    /**
     * Both outcomes close the loading dialog the click handler opened; only success leaves the
     * screen.
     */
    private val notifyCallback = object : InventoryCallback {
        override fun onSuccess() {
            MibevelUtils.hideKeyboard(context, toolbar)
            dismissLoadingDialog()
            finish()
        }

        override fun returnError(@NonNull e: MibevelError) {
            dismissLoadingDialog()

            showError(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_notify_me_layout)

        toolbar = findViewById(R.id.toolbar)
        emailField = findViewById(R.id.notify_me_email_field)
        notifyButton = findViewById(R.id.notify_me_button)
        variationContainer = findViewById(R.id.product_variation_container)

        val storeTheme = StoreTheme.getInstance(this)
        ToolbarColorizer.colorizeToolbar(toolbar, storeTheme.mibevelTheme.navigationBarItensColor.formattedColor, this)

        setSupportActionBar(toolbar)
        title = resources.getString(R.string.mibevel_product_fragment_notify_button)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val buttonDrawable = notifyButton.background
        DrawableCompat.setTint(buttonDrawable, storeTheme.mibevelTheme.buyButtonColor.formattedColor)

        notifyButton.background = buttonDrawable

        // Without a SKU id an error dialog is shown and nothing is sent. Otherwise the email must
        // be non-empty and match the platform email pattern; a failure marks the field and stops,
        // and a pass clears any earlier mark.
        notifyButton.setOnClickListener {
            if(selectedSku?.id == null){
                val dialog = MibevelDialog(this, MibevelDialog.Type.ERROR)
                dialog.setTitle(R.string.mibevel_error_generic)
                dialog.setMessageRes(R.string.mibevel_product_notify_me_unavailable_sku)
                dialog.setPositiveButtonTextRes(android.R.string.ok)

                dialog.show()
            }else{
                var mustReturn = false

                if (TextUtils.isEmpty(emailField.text.toString()) || !Patterns.EMAIL_ADDRESS.matcher(emailField.text).matches()) {
                    emailField.error = getString(R.string.mibevel_review_write_fragment_error_email)
                    mustReturn = true
                } else {
                    emailField.error = null
                }

                if (mustReturn) {
                    return@setOnClickListener
                }

                // The loading dialog stays up until notifyCallback reports back.
                showLoadingDialog()

                val notifyMe = NotifyMe()

                notifyMe.email = emailField.text.toString()
                notifyMe.skuId = selectedSku!!.id

                SearchApi.getInstance().notifyWhenAvailable(notifyMe, notifyCallback)

                // Tracked as soon as the request is started, whatever its outcome.
                AnalyticsHub.trackNotifyMe(product.realId, product.name, selectedSku!!.id, selectedSku!!.skuName)
            }
        }
        // The product arrives as a JSON string under the "Product" extra; everything below reads
        // this field.
        if (intent != null) {
            product = Gson()
                .fromJson(intent.getStringExtra("Product"), Product::class.java)
        }

        if (product.OrderedVarations != null) {
            variationViews = arrayOfNulls(product.OrderedVarations.size)

            //Organize the variations
            Collections.sort(product.OrderedVarations)

            //Create a virtual root node
            rootNode = VariationNode("root", OrderVariation())

            //Build the variation tree
            val size = product.OrderedVarations.size
            variationNodes = arrayOfNulls(product.skus.size * size)
            nodeCount = 0
            for (i in 0 until product.skus.size) {
                // Each SKU's nodes are chained from the virtual root, one level per variation.
                var parent = rootNode
                for (o in 0 until product.OrderedVarations.size) {
                    val variation = product.OrderedVarations[o]

                    var child: VariationNode?

                    val skuVariation = (product.skus[i] as Sku).variations?.get(variation.name)

                    // A SKU with no value for this variation adds no level here, so its next value
                    // hangs under the same parent.
                    if (skuVariation != null) {
                        child = VariationNode(skuVariation[0], variation)
                        child.parent = parent
                        child.skuIndex = i
                        child.sku = product.skus[i] as Sku


                        // empty stays true when the SKU has no sellers or every seller has
                        // Quantity 0 or less; one seller with stock makes the whole SKU skipped,
                        // so in-stock SKUs add nothing to the tree.
                        var empty = true
                        val sellers = (product.skus[i] as Sku).sellers

                        if (sellers != null) {
                            for (sI in 0 until sellers.size) {
                                val seller = sellers[sI] as Seller

                                if (seller.Quantity > 0) {
                                    empty = false
                                    break
                                }
                            }
                        }

                        // Here the options to choose are the SKUs without stock.
                        child.isAvailable = empty

                        // Only variations without stock are offered for notification
                        if (empty) {
                            // Equal values share one node: out-of-stock SKUs in Red M and Red L
                            // create one Red node with children M and L, since the second SKU
                            // descends into the existing Red instead of adding another, and that
                            // Red keeps the first SKU's skuIndex.
                            val existing = parent.findChild(skuVariation[0])
                            if (existing != null) {
                                parent = existing
                            } else {
                                parent.addChild(child)
                                variationNodes[nodeCount++] = child
                                parent = child
                            }
                        }
                    }
                }
            }

            //Add variation view
            for (i in 0 until product.OrderedVarations.size) {
                // Color gets a color widget, Size a size widget, anything else the default
                // widget. The same type codes key the selection map in updateSelection.
                if (product.OrderedVarations[i].type == OrderVariation.Type.Color) {
                    variationViews[i] = MibevelProductVariationColor(this, product.realId, product.OrderedVarations[i], this, i, false, false)

                    variationContainer.addView(variationViews[i] as MibevelProductVariationColor)
                } else if (product.OrderedVarations[i].type == OrderVariation.Type.Size) {
                    variationViews[i] = MibevelProductVariationSize(this, product.OrderedVarations[i], this, i, false, false, 0, true)

                    variationContainer.addView(variationViews[i] as MibevelProductVariationSize)
                } else {
                    variationViews[i] = MibevelProductVariationDefault(this, product.OrderedVarations[i], this, i, false)

                    variationContainer.addView(variationViews[i] as MibevelProductVariationDefault)
                }
            }

            // Fills the pickers starting at the first level, with nothing picked yet.
            selectVariations(0)
        }
    }

    /**
     * Keys 1, 2 and 0 of the map carry size, color and default values; one kind is stored per
     * call, checked in that order, and the other stored values are kept, so all picks so far take
     * part in the scan that sets selectedSku.
     */
    override fun updateSelection(position: Int, selection: HashMap<Int, String>) {
        if (selection.containsKey(1)) {
            sizeSelection = selection[1]
        } else if (selection.containsKey(2)) {
            colorSelection = selection[2]
        } else {
            defaultSelection = selection[0]
        }

        val mProduct = product
        val defaultSelectedVariation = defaultSelection
        val sizeSelectedVariation = sizeSelection
        val colorSelectedVariation = colorSelection

        // Stays a freshly constructed Sku, not null, when no SKU matches; when several match, the
        // last one in the list wins.
        var sku = Sku()

        for (s in mProduct.Skus) {
            var qualifyColor: String? = null
            var qualifySize: String? = null
            var qualifyDefault: String? = null

            var colorMatch: String?
            var sizeMatch: String?
            var defaultMatch: String?

            val emptyColor = s.variations?.get("Cor").isNullOrEmpty()
                    && s.variations?.get("Cores").isNullOrEmpty()

            val emptySize = s.variations?.get("Tamanho").isNullOrEmpty()
                    && s.variations?.get("Tamanhos").isNullOrEmpty()

            val emptyDefault = s.variations?.get("Default").isNullOrEmpty()

            // Color matches by containment, first under "Cor", then under "Cores", so a pick of
            // Blue matches a stored Dark Blue.
            if (!emptyColor && colorSelectedVariation != null) {
                colorMatch = s.variations?.get("Cor")?.get(0)

                if (colorMatch == null || !colorMatch.contains(colorSelectedVariation)) {
                    colorMatch = s.variations?.get("Cores")?.get(0)

                    if (colorMatch != null && colorMatch.contains(colorSelectedVariation)) {
                        qualifyColor = "match"
                    }
                } else {
                    qualifyColor = "match"
                }
            }

            // Size needs an exact match, first under "Tamanho", then under "Tamanhos", so M does
            // not match MM.
            if (!emptySize && sizeSelectedVariation != null) {
                sizeMatch = s.variations?.get("Tamanho")?.get(0)

                if (sizeMatch == null || sizeMatch != sizeSelectedVariation) {
                    sizeMatch = s.variations?.get("Tamanhos")?.get(0)

                    if (sizeMatch != null && sizeMatch == sizeSelectedVariation) {
                        qualifySize = "match"
                    }
                } else {
                    qualifySize = "match"
                }
            }

            if (!emptyDefault && defaultSelectedVariation != null) {
                defaultMatch = s.variations?.get("Default")?.get(0)

                if (defaultMatch != null && defaultMatch.contains(defaultSelectedVariation)) {
                    qualifyDefault = "match"
                }
            }

            // Counts ordered variations whose kind matched; with Color and Size ordered and only
            // the color matching, 1 is not 2 and this SKU is not taken.
            var matches = 0

            //Check each variation
            for (variation in mProduct.OrderedVarations) {
                if (variation.type == OrderVariation.Type.Color && qualifyColor != null && qualifyColor.contains("match")) {
                    matches++
                }

                if (variation.type == OrderVariation.Type.Size && qualifySize != null && qualifySize.contains("match")) {
                    matches++
                }

                if (variation.type == OrderVariation.Type.Default && qualifyDefault != null && qualifyDefault.contains("match")) {
                    matches++
                }
            }

            if (mProduct.OrderedVarations.size == matches) {
                sku = s
            }
        }

        selectedSku = sku
    }

    /**
     * Walks down from the root along the values picked in the first from pickers, stopping at the
     * first value with no child. Only from equal to the number of variations sets selectedSku, to
     * the SKU recorded on the node reached; any smaller from clears it. Then it refreshes the
     * pickers from level from onward.
     */
    private fun selectVariations(from: Int) {
        //Find the absolute parent of this sku
        var parent = rootNode
        for (i in 0 until from) {
            if (i >= product.OrderedVarations.size) {
                break
            }

            val child = parent.findChild(variationViews[i]!!.selectedValue) ?: break

            parent = child
        }

        selectedSku = if (from == product.OrderedVarations.size) {
            (product.skus[parent.skuIndex] as Sku)
        } else {
            null
        }

        val selectedPrices = ArrayList<VariationNode>()
        selectedPrices.add(parent)

        for (i in from until product.OrderedVarations.size) {
            if (variationViews[i] == null) {
                continue
            }

            //Get only the valid options to view
            val nodesToShowAsOptions = arrayOfNulls<VariationNode>(variationNodes.size)

            // Options come from every tree node, not only the children of the node reached,
            // keeping each node's position: count grows for every non-null node and nodes of
            // another kind leave a null gap, so nodes Red, M, Blue, L give a color picker Red,
            // null, Blue, null.
            var count = 0
            for (vNode in variationNodes) {
                if (vNode != null) {
                    if (variationViews[i] is MibevelProductVariationColor) {
                        if (vNode.variation?.type == OrderVariation.Type.Color) {
                            nodesToShowAsOptions[count] = vNode
                        }
                    } else if (variationViews[i] is MibevelProductVariationSize) {
                        if (vNode.variation?.type == OrderVariation.Type.Size) {
                            nodesToShowAsOptions[count] = vNode
                        }
                    } else {
                        if (vNode.variation?.type == OrderVariation.Type.Default) {
                            nodesToShowAsOptions[count] = vNode
                        }
                    }
                    count++
                }
            }

            // The picked value for this kind is taken from the entry at the picker's own index i,
            // and only when that entry is present.
            if (variationViews[i] is MibevelProductVariationColor) {
                if (nodesToShowAsOptions[i] != null && nodesToShowAsOptions[i]!!.value != null) {
                    colorSelection = nodesToShowAsOptions[i]!!.value
                }
            } else if (variationViews[i] is MibevelProductVariationSize) {
                if (nodesToShowAsOptions[i] != null && nodesToShowAsOptions[i]!!.value != null) {
                    sizeSelection = nodesToShowAsOptions[i]!!.value
                }
            } else {
                if (nodesToShowAsOptions[i] != null && nodesToShowAsOptions[i]!!.value != null) {
                    defaultSelection = nodesToShowAsOptions[i]!!.value
                }
            }

            // The current level is flagged with i == from; when updateOptions returns true the
            // refresh restarts one level deeper and this call ends, otherwise the loop moves to
            // the next picker.
            if (variationViews[i]!!.updateOptions(nodesToShowAsOptions, i == from, false, null)) {
                selectVariations(from + 1)
                return
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Re-tints the toolbar each time the window gains focus, as onCreate does.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            val storeTheme = StoreTheme.getInstance(this)
            ToolbarColorizer.colorizeToolbar(toolbar, storeTheme.mibevelTheme.navigationBarItensColor.formattedColor, this)
        }

        super.onWindowFocusChanged(hasFocus)
    }
}
