/*
 * Shows a kit product page where the shopper picks kit items and their skus, then buys either the
 * whole kit or only the chosen items. onCreate binds the views, wires the two buy buttons to the
 * companion functions and passes the launch intent to the presenter. setProducts fills the list,
 * and its listener writes sku choices back into the products and keeps a running total for the
 * chosen items. bindProduct fills in the price, list price, special-price label and the
 * installment or unit-price text. Each buy path goes to addToCart only when every product involved
 * has a selected sku; otherwise it shows a toast.
 */
package br.com.mibevel.base.product.mileLia

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.milelia.KitItemListener
import app.milelia.MileLiaPresenter
import app.milelia.ProductKitAdapter
import br.com.mibevel.base.R
import br.com.mibevel.base.utils.CartMessageActivity
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import br.com.mibevel.utils.ui.widget.MibevelButton

class MileLiaActivity : CartMessageActivity() {
    private lateinit var price: TextView
    private lateinit var listPrice: TextView
    private lateinit var listPriceKitSelected: TextView
    private lateinit var slipLabel: TextView
    private lateinit var installments: TextView

    private lateinit var recycleView: RecyclerView

    private lateinit var btnBuyAllKit: MibevelButton
    private lateinit var btnBuyKitSelected: MibevelButton

    /**
     * The presenter is built during construction with the activity itself, so it holds this
     * instance for as long as the activity lives.
     */
    private val selectionController = MileLiaPresenter(this)
    /**
     * Replaced by setProducts; buyAllKit reads this list, so it stays empty until setProducts
     * runs.
     */
    private var products = listOf<Product>()

    /**
     * Filled and emptied only by onProductToggled, in the order the items were toggled; it drives
     * the partial purchase and the selected-items total.
     */
    private var selectedProducts: ArrayList<Product> = arrayListOf()

    companion object {
        @JvmStatic
        fun buyKitSelected(activity: MileLiaActivity) {
            val selectionState =
                if (activity.selectedProducts.size == collectSelectedSkus(activity.selectedProducts).size) {
                    SelectionState.AllSelected
                } else {
                    SelectionState.NotAllSelected
                }

            if (selectionState == SelectionState.AllSelected) {
                // Unlike collectSelectedSkus, this loop gathers every selected sku of each chosen
                // product, not only the first one.
                val skusSelected = arrayListOf<Sku>()
                for (product in activity.selectedProducts) {
                    for (sku in product.skus) {
                        if (sku.selected) {
                            skusSelected.add(sku)
                        }
                    }
                }
                activity.selectionController.addToCart(activity.selectedProducts, skusSelected)
            } else if (selectionState == SelectionState.NotAllSelected) {
                activity.showToast(MibevelError(activity.getString(R.string.all_items_selected)))
            }
        }

        @JvmStatic
        fun buyAllKit(activity: MileLiaActivity) {
            val selectionState =
                if (activity.products.size == collectSelectedSkus(activity.products).size) {
                    SelectionState.AllSelected
                } else {
                    SelectionState.NotAllSelected
                }

            if (selectionState == SelectionState.AllSelected) {
                val selectedSkus = collectSelectedSkus(activity.products)
                activity.selectionController.addToCart(activity.products, selectedSkus)
            } else if (selectionState == SelectionState.NotAllSelected) {
                activity.showToast(MibevelError(activity.getString(R.string.all_items_selected)))
            }
        }

        // Takes the first selected sku of each product, if any
        private fun collectSelectedSkus(products: List<Product>): ArrayList<Sku> {
            val skus = arrayListOf<Sku>()
            for (product in products) {
                val possibleSku =
                    product.skus.find { it.selected == true }
                if (possibleSku != null) {
                    skus.add(possibleSku)
                }
            }

            return skus
        }
    }

    /**
     * Kept as a private two-state type so the buy functions can branch on a named outcome instead
     * of a raw boolean.
     */
    private sealed class SelectionState {
        object NotAllSelected : MileLiaActivity.SelectionState()
        object AllSelected : MileLiaActivity.SelectionState()
    }

    fun bindProduct(product: Product) {
        // Uses ProductName when it is present and falls back to name when it is null.
        title = product.ProductName ?: product.name
        // Reads the first sku and its first seller without checking the sizes, so a product with
        // no skus or no sellers throws here.
        val sku = product.skus[0]
        if (product.Availability) {
            if (sku != null) {
                sku.sellers[0].let {
                    // When Price is at or above ListPrice there is no discount, so only Price is
                    // shown and the list price is hidden.
                    if (it.Price == it.ListPrice || it.Price > it.ListPrice) {
                        if (product.Availability) {
                            price.text = CurrencyFormatter.formatCurrency(it.Price)
                        } else {
                            price.setText(R.string.without_stock)
                        }
                        listPrice.visibility = View.GONE
                    } else {
                        // With a discount, a present SpecialPrice replaces Price and shows its
                        // label; for example, Price 80 and ListPrice 100 with no SpecialPrice
                        // display 80 next to a struck-through 100.
                        val priceVal = it.SpecialPrice?.let { specialPrice ->
                            slipLabel.visibility = View.VISIBLE
                            slipLabel.text = specialPrice.descriptionProductPage
                            specialPrice.price!!
                        } ?: it.Price

                        price.text = CurrencyFormatter.formatCurrency(priceVal)

                        listPrice.text = CurrencyFormatter.formatCurrency(it.ListPrice)
                        listPrice.paintFlags =
                            listPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        listPrice.visibility = View.VISIBLE
                    }
                }
            }

            val bestInstallment = sku?.sellers?.get(0)?.BestInstallment

            // Installments are dropped when the store config hides them, when there is none, or
            // when the count is 1 or less, so a single payment falls through to the unit-price
            // branch below.
            val installment = if (StoreConfig.getBoolean(ConfigurationEnum.hideInstallmentInProductDetail) || bestInstallment == null || bestInstallment.count.toInt() <= 1) {
                null
            } else {
                bestInstallment
            }

            installment?.let {
                val installmentValue = CurrencyFormatter.formatCurrency(it.value)

                // A custom product-page label, when present, is formatted with the count and
                // value; otherwise the standard interest-free text is used.
                val installmentDescription =
                    it.installmentLabelProductPage?.let { description ->
                        String.format(
                            getString(R.string.product_custom_installment_value),
                            description,
                            it.count,
                            installmentValue
                        )
                    } ?: run {
                        getString(
                            R.string.installment_value_without_interests,
                            it.count,
                            installmentValue
                        )
                    }


                installments.text = installmentDescription
                installments.setTextColor(mibevelTheme.installmentPriceColor.formattedColor)
                installments.visibility = View.VISIBLE
            } ?: run {
                if (sku == null) {
                    return
                }

                val measurementUnit = sku.measurementUnit
                val measurementPrice = sku.measurementPrice

                // Shows the price per measurement unit only when the store enables it, a unit is
                // set and the unit price is positive; otherwise the installment line is hidden.
                if (StoreConfig.getBoolean(ConfigurationEnum.shouldShowWeightOfProduct)
                    && measurementUnit != null && measurementPrice > 0
                ) {
                    installments.text =
                        getString(
                            R.string.price_per_measurement_unit,
                            CurrencyFormatter.formatCurrency(measurementPrice),
                            measurementUnit
                        )
                    installments.setTextColor(mibevelTheme.mibevelColor.formattedColor)
                    return
                } else {
                    installments.visibility = View.GONE
                }
            }
        } else {
            // An unavailable product shows the out-of-stock text and hides the list price;
            // installments are left untouched.
            price.setText(R.string.without_stock)
            listPrice.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kit_product_look)
        setDisplayHomeAsUpEnabled(true)

        // The lateinit views are assigned here, so calling bindProduct or setProducts before
        // onCreate throws UninitializedPropertyAccessException.
        price = findViewById(R.id.product_price_label)
        listPrice = findViewById(R.id.product_list_price_label)
        listPriceKitSelected = findViewById(R.id.product_price_label_milelia)
        slipLabel = findViewById(R.id.product_price_slip_label)
        installments = findViewById(R.id.product_installments_label)

        recycleView = findViewById(R.id.kit_items_recycle)

        btnBuyAllKit = findViewById(R.id.product_buy_button)
        btnBuyKitSelected = findViewById(R.id.product_buy_button_milelia)

        btnBuyKitSelected.isEnabled = false

        // The selected-items total starts at zero, and onProductToggled updates it.
        listPriceKitSelected.text = CurrencyFormatter.formatCurrency(0F)

        btnBuyAllKit.setOnClickListener { buyAllKit(this) }
        btnBuyKitSelected.setOnClickListener { buyKitSelected(this) }
        btnBuyKitSelected.disable()

        val intent = intent
        // Runs last, after every view and listener is ready.
        selectionController.loadFromIntent(intent)
    }

    fun setProducts(products: List<Product>) {
        recycleView.layoutManager = LinearLayoutManager(this)
        // The listener shares this same list, so the sku flags it sets are the ones the buy
        // functions later read.
        recycleView.adapter = ProductKitAdapter(products, KitItemSelectionListener(products, this))

        this.products = products
    }

    private class KitItemSelectionListener(
        val products: List<Product>,
        val activity: MileLiaActivity
    ) :  KitItemListener {
        /**
         * Matches by id rather than by reference, so every sku with the same id in any product
         * takes the new selected flag.
         */
        override fun onSkuSelected(sku: Sku) {
            for (product in products) {
                for (innerSky in product.skus) {
                    if (innerSky.id == sku.id) {
                        innerSky.selected = sku.selected
                    }
                }
            }
        }

        override fun onProductToggled(product: Product, selected: Boolean) {
            // Removes the product only when it is present and being unselected; every other case
            // appends it.
            if (activity.selectedProducts.contains(product) && selected == false) {
                activity.selectedProducts.remove(product)
            } else {
                activity.selectedProducts.add(product)
            }

            // Sums the Price of the first seller of each chosen product's first sku; for example,
            // items at 10.0 and 15.5 show 25.5.
            val listPrices = activity.selectedProducts.map { it.skus[0].sellers[0].Price }.sum()
            activity.listPriceKitSelected.text = CurrencyFormatter.formatCurrency(listPrices)
            
            // The partial-purchase button is enabled only while at least one item is chosen.
            if (activity.selectedProducts.isNotEmpty()) {
                activity.btnBuyKitSelected.enabled()
            } else {
                activity.btnBuyKitSelected.disable()
            }
        }
    }
}
