/*
 * Binds a one-SKU product whose seller has a special price into SmallProductView and checks the
 * card. The special price of 120 replaces the seller price of 150, its card description fills the
 * slip label, and the list price of 200 stays visible. The key store class is installed and an
 * empty MibevelTheme set before the view is built.
 */
package br.com.mibevel.product.widget

import android.app.Activity
import android.view.View
import android.widget.TextView
import br.com.mibevel.product.R
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.model.Product
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.AndroidKeyStoreStandIn

@RunWith(RobolectricTestRunner::class)
class SmallProductViewTest {

    @Test
    fun aSpecialPriceReplacesThePriceAndTheListPriceStaysAgainstTheSellerPrice() {
        AndroidKeyStoreStandIn.install()
        StoreTheme.getInstance().mibevelTheme = MibevelTheme()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A null AttributeSet builds the view with its default attributes.
        val view = SmallProductView(activity, null)
        val product = Gson().fromJson(
            """{"Id":"3","RealId":"3","Name":"Vinho","Skus":[{"Id":"1003","Sellers":[{"Id":"1","Price":150.0,
                "ListPrice":200.0,"Quantity":5,"SpecialPrice":{"Price":120.0,"DescriptionProductCard":"no Pix"}}]}]}""",
            Product::class.java)

        view.bindProduct(product, null)

        assertEquals(CurrencyFormatter.formatCurrency(120f), view.findViewById<TextView>(R.id.small_product_price).text.toString())
        assertEquals("no Pix", view.findViewById<TextView>(R.id.small_product_slip_label).text.toString())
        val listPrice = view.findViewById<TextView>(R.id.small_product_list_price)
        // The list price is weighed against the seller price of 150, not the special 120, so 200
        // still shows and stays visible.
        assertEquals(CurrencyFormatter.formatCurrency(200f), listPrice.text.toString())
        assertEquals(View.VISIBLE, listPrice.visibility)
    }
}
