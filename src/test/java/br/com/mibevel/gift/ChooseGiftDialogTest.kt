/*
 * Checks the gift chooser the cart shows after the BRINDE coupon: which gifts it offers and that
 * the chosen one lands in the cart as a gift item. Each test starts from a cleared CartManager and
 * a new session key, adds beer through addBeer, and then brindeOnTheCart opens the CART module's
 * screen, types the coupon into the last row of the cart list and waits for a showing
 * ChooseGiftDialog. The RecyclerViews here have no window, so laidOut measures and lays them out
 * at 1080 by 4000 before their rows are read.
 */
package br.com.mibevel.gift

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.CartActivity
import br.com.mibevel.cart.manager.CartGiftManager
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.gift.presentation.choose.ChooseGiftDialog
import br.com.mibevel.provider.model.GiftItem
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import br.com.mibevel.redirect.utils.IntentRedirect
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.store.StoreDevice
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
import org.robolectric.shadows.ShadowDialog
import stubs.StoreServer
import java.util.UUID

/** The gift chooser (GIFT module's ChooseGiftDialog) that the cart opens after a coupon that brings a gift. */
@RunWith(RobolectricTestRunner::class)
class ChooseGiftDialogTest {

    private val server = StoreServer.start(0)

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        StoreDevice.loadStore(server)
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        // Clearing the cart keeps items from an earlier test from carrying over.
        CartManager.clearCart()
    }

    @After
    fun stop() = server.stop()

    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        // EXACTLY specs fix the size, so the list binds as many rows as fit in 4000 pixels.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    private fun rows(screen: CartActivity) = laidOut(screen.findViewById(br.com.mibevel.base.R.id.cart_list))

    /** [quantity] cans of SKU 1001 in the cart. */
    private fun addBeer(quantity: Int) = StoreDevice.call {
        CartManager.addProduct(Gson().fromJson("""{"Id":"1","RealId":"1"}""", Product::class.java),
            Gson().fromJson("""{"Id":"1001","Sellers":[{"Id":"1"}]}""", Sku::class.java), quantity, it, null)
    }

    /** The cart screen as the CART module opens it, BRINDE typed in its coupon field, and the gift chooser that opens. */
    private fun brindeOnTheCart(): Pair<CartActivity, ChooseGiftDialog> {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        (ModuleRegistry.getModule(ModuleName.CART) as IntentRedirect).redirect(from, null)
        val screen = StoreDevice.follow(from, CartActivity::class.java)!!
        // More than one row means the cart has bound beyond its first row; the coupon field sits
        // in the last one.
        StoreDevice.idleUntil { rows(screen).childCount > 1 }

        val code = rows(screen).let { it.getChildAt(it.childCount - 1) }.findViewById<EditText>(br.com.mibevel.cart.R.id.couponEditText)
        code.setText("BRINDE")
        // IME_ACTION_DONE submits the code as the keyboard's done key would.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // as? yields null for any other dialog, so the wait goes on until the chooser itself is
        // showing.
        assertTrue(StoreDevice.idleUntil { (ShadowDialog.getLatestDialog() as? ChooseGiftDialog)?.isShowing == true })
        return screen to ShadowDialog.getLatestDialog() as ChooseGiftDialog
    }

    private fun options(chooser: ChooseGiftDialog) = laidOut(chooser.findViewById(br.com.mibevel.gift.presentation.choose.R.id.list)!!)

    @Test
    fun theCouponsGiftChosenInTheChooserIsPutInTheCart() {
        addBeer(1)
        val (screen, chooser) = brindeOnTheCart()
        val options = options(chooser)
        // texts gives the options' visible strings in row order.
        assertEquals(listOf("Refrigerante Guaraná Lata 350 ml", "Água de Coco 1 L"), StoreDevice.texts(options))

        (0 until options.childCount).map { options.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.gift_selection_item_title).text == "Água de Coco 1 L" }
            .findViewById<View>(R.id.gift_selection_item_checkbox).performClick()
        // select_button confirms the checked option; the chooser is expected to be closed
        // afterwards.
        chooser.findViewById<View>(br.com.mibevel.gift.presentation.choose.R.id.select_button)!!.performClick()

        StoreDevice.idleUntil { StoreDevice.texts(rows(screen)).contains("Água de Coco 1 L") }
        assertTrue(StoreDevice.texts(rows(screen)).contains("Água de Coco 1 L"))
        // The chosen water is SKU 1008 in the cart, and single() also fails if it is listed twice.
        assertTrue(CartManager.getCart()!!.items.single { it.skuId == "1008" }.isGift)
        assertTrue(!chooser.isShowing)
    }

    /** Three cans earn the water gift; once it is chosen, BRINDE's chooser offers the coupon's gift, not the one chosen. */
    @Test
    fun afterAFirstGiftIsChosenTheCouponOffersItsOwn() {
        // single() fails unless three cans earn exactly one gift; its first available item is the
        // one chosen.
        val water = addBeer(3).gifts.single()
        // addGifts takes each gift's id paired with the items chosen for it.
        StoreDevice.call { CartGiftManager.addGifts(listOf(water.id to listOf(GiftItem().apply { id = water.availableItems[0].id })), it) }

        val (_, chooser) = brindeOnTheCart()
        assertEquals(listOf("Refrigerante Guaraná Lata 350 ml", "Água de Coco 1 L"), StoreDevice.texts(options(chooser)))
    }
}
