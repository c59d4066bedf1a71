/*
 * Binds one product into GridProductAdapter's vertical grid cell and checks what the cell shows.
 * product builds a product with one SKU and one seller from JSON, with the given price, list price
 * and stock. configure replaces the store configuration, which setUp leaves empty and one test
 * extends with hasBuyInShelf. cell creates and binds a single view holder by hand. The actions
 * object records in bought every product passed to onAddProduct.
 */
package br.com.mibevel.base.adapter.gridProduct

import android.app.Activity
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ProductActions
import br.com.mibevel.base.R
import br.com.mibevel.provider.enumeration.DisplayEnum
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.AndroidKeyStoreStandIn

@RunWith(RobolectricTestRunner::class)
class ProductGridLayoutTest {

    /**
     * Filled only by onAddProduct; every other action does nothing or returns zero.
     */
    private val bought = ArrayList<Product?>()

    private val actions = object : ProductActions {
        override fun onProductAction(product: Product?, quantity: Int, onComplete: Function0<Unit>?, onError: Function0<Unit>?, actionListType: String?) {}
        override fun onProductUpdated(product: Product?) {}
        override fun onAddProduct(product: Product?) { bought.add(product) }
        override fun onProductOpened(product: Product?) {}
        override fun clickAddList(product: Product?) {}
        override fun getProductQuantity(product: Product?) = 0
        override fun getProductPrice(product: Product?) = 0f
    }

    /**
     * The installment is 3 payments of 50.0, which the first test expects as "ou 3x de" plus the
     * formatted 50.
     */
    private fun product(price: Float, listPrice: Float, stock: Int): Product = Gson().fromJson(
        """{"Id":"3","RealId":"3","Name":"Vinho","Skus":[{"Id":"1003","Sellers":[{"Id":"1","Price":$price,
            "ListPrice":$listPrice,"Quantity":$stock,"BestInstallment":{"Count":3,"Value":50.0,"InstallmentLabelProductCard":""}}]}]}""",
        Product::class.java)

    private fun configure(configuration: String) = StoreConfig.updateConfig(Gson().fromJson(
        """{"CountryCode":"BRA","Locale":"pt_BR","Configuration":$configuration}""", StorePreference::class.java))

    private fun cell(product: Product): View {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        val adapter = GridProductAdapter(actions, DisplayEnum.Grid, GridProductAdapter.GridOrientation.VERTICAL)
        adapter.submitList(listOf(product))
        // View type 0 with a throwaway RecyclerView as parent; the holder is bound with no layout
        // pass.
        val holder = adapter.onCreateViewHolder(list, 0)
        adapter.onBindViewHolder(holder, 0)
        return holder.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        // An empty theme, so binding uses the model's default values.
        StoreTheme.getInstance().mibevelTheme = MibevelTheme()
        // No configuration entries, so the shelf buy setting stays off unless a test adds it.
        configure("[]")
    }

    @Test
    fun aDiscountedProductShowsItsPriceTheStruckListPriceAndInstallments() {
        // Price 150 is below the list price of 200, so the list price shows, struck through,
        // beside the price.
        val view = cell(product(150f, 200f, 5))

        assertEquals(CurrencyFormatter.formatCurrency(150f), view.text(R.id.grid_product_price))
        val listPrice = view.findViewById<TextView>(R.id.grid_product_discount)
        assertEquals(CurrencyFormatter.formatCurrency(200f), listPrice.text.toString())
        assertEquals(View.VISIBLE, listPrice.visibility)
        assertTrue(listPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("ou 3x de " + CurrencyFormatter.formatCurrency(50f), view.text(R.id.grid_product_installment))
    }

    @Test
    fun withoutStockThePriceReadsUnavailableAndTheBuyButtonIsOff() {
        // Zero stock: the price reads unavailable and the buy button is disabled, although the
        // price is 150.
        val view = cell(product(150f, 150f, 0))

        assertEquals("Indisponível", view.text(R.id.grid_product_price))
        assertFalse(view.findViewById<View>(R.id.grid_product_buy).isEnabled)
    }

    @Test
    fun theShelfBuyButtonHandsTheProductToTheCartActions() {
        // Turns on hasBuyInShelf before the cell is bound, so its buy button hands the product to
        // the actions.
        configure("""[{"KeyId":"hasBuyInShelf","DataType":"Boolean","Value":true}]""")
        val product = product(150f, 150f, 5)
        val view = cell(product)

        view.findViewById<View>(R.id.grid_product_buy).performClick()

        assertEquals(1, bought.size)
        // The very instance that was bound, not an equal copy.
        assertSame(product, bought[0])
    }
}
