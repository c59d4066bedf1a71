package br.com.mibevel.base.cart

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.JsonResponseCallback
import br.com.mibevel.base.CartActivity
import br.com.mibevel.base.R
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.redirect.utils.IntentRedirect
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.store.StoreDevice
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import cart.service.CartService
import com.google.gson.Gson
import modules.ModuleRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import stubs.StoreServer
import java.net.URL
import java.time.Duration
import java.util.UUID

/** The cart screen, opened as the CART module opens it, over the stand-in's cart (stubs CartBook). */
@RunWith(RobolectricTestRunner::class)
class CartActivityTest {

    private val server = StoreServer.start(0)

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        StoreConfig.updateConfig(Gson().fromJson(URL(server.url() + "/storepreference").readText(), StorePreference::class.java))
        StoreTheme.getInstance().mibevelTheme = Gson().fromJson(URL(server.url() + "/storepreference/theme").readText(), MibevelTheme::class.java)
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        ReflectionHelpers.setStaticField(CartService::class.java, "instance", null)
        CartManager.clearCart()
    }

    @After
    fun stop() = server.stop()

    /** Puts a SKU of the catalog into the session's cart as the product screen does. */
    private fun add(productId: String, skuId: String, quantity: Int) {
        val product = Gson().fromJson("""{"Id":"$productId","RealId":"$productId"}""", Product::class.java)
        val sku = Gson().fromJson("""{"Id":"$skuId","Sellers":[{"Id":"1"}]}""", Sku::class.java)
        var done = false
        CartManager.addProduct(product, sku, quantity, object : JsonResponseCallback<Cart>(Cart::class.java) {
            override fun onSuccess(value: Cart) { done = true }
            override fun onError(error: MibevelError) { done = true }
        }, null)
        StoreDevice.idleUntil { done }
    }

    private fun open(): CartActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        (ModuleRegistry.getModule(ModuleName.CART) as IntentRedirect).redirect(from, null)
        return StoreDevice.follow(from, CartActivity::class.java)!!
    }

    private fun rows(screen: CartActivity): RecyclerView = screen.findViewById<RecyclerView>(R.id.cart_list).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    private fun total(screen: CartActivity) = screen.findViewById<TextView>(R.id.cart_total_text).text.toString()

    private fun row(screen: CartActivity, name: String): View {
        val list = rows(screen)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.cart_item_name)?.text == name }
    }

    @Test
    fun twoProductsShowWithTheirTotalAndTheBadgeCount() {
        add("1", "1001", 2)
        add("2", "1002", 1)
        val screen = open()
        StoreDevice.idleUntil { total(screen) == CurrencyFormatter.formatCurrency(12.27f) }

        assertEquals(CurrencyFormatter.formatCurrency(12.27f), total(screen))
        assertTrue(StoreDevice.texts(rows(screen)).containsAll(listOf("Cerveja Pilsen Lata 350 ml", "Cerveja Puro Malte Long Neck 355 ml")))
        assertEquals(3, (ModuleRegistry.getModule(ModuleName.CART) as br.com.mibevel.base.controller.CartController).getBadgeCount())
    }

    @Test
    fun changingAQuantityAndRemovingAnItemUpdateTheTotal() {
        add("1", "1001", 2)
        add("2", "1002", 1)
        val screen = open()
        StoreDevice.idleUntil { total(screen) == CurrencyFormatter.formatCurrency(12.27f) }

        row(screen, "Cerveja Puro Malte Long Neck 355 ml").findViewById<View>(R.id.cart_item_increase).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        StoreDevice.idleUntil { total(screen) == CurrencyFormatter.formatCurrency(17.56f) }
        assertEquals(CurrencyFormatter.formatCurrency(17.56f), total(screen))

        row(screen, "Cerveja Pilsen Lata 350 ml").findViewById<View>(R.id.cart_item_remove).performClick()
        StoreDevice.idleUntil { total(screen) == CurrencyFormatter.formatCurrency(10.58f) }
        assertEquals(CurrencyFormatter.formatCurrency(10.58f), total(screen))
        assertEquals(listOf("1002"), CartManager.getCart()!!.items.map { it.skuId })
    }
}
