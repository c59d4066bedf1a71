/*
 * Covers adding a product through ProductCartPresenter against CartTestStore, and CartDiffer's
 * list of item changes. Each test starts from a new store session and an empty local cart.
 */
package app.cart

import android.app.Activity
import android.view.View
import br.com.mibevel.base.utils.CartResultCallback
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.Sku
import cart.service.CartTestStore
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductCartPresenterTest {

    private val product = Gson().fromJson("""{"Id":"3","RealId":"3","Name":"Vinho"}""", Product::class.java)
    private val sku = Gson().fromJson("""{"Id":"1003","Sellers":[{"Id":"1"}]}""", Sku::class.java)

    @Before
    fun setUp() {
        CartTestStore.newSession()
        CartManager.clearCart()
    }

    @Test
    fun anAddReachesTheServersCartAndShowsTheAddedAlert() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var finished = false
        // Both the success and the error callback set finished, so the wait ends either way and
        // the assertions tell which one happened.
        ProductCartPresenter(activity).addProduct(product, sku, 2, CartResultCallback({ finished = true }, { finished = true }))
        CartTestStore.idleUntil { finished }

        assertEquals(29.80f, CartManager.getCart()!!.total, 0.001f)
        val shown = ArrayList<View>()
        // Finds any view in the activity's window whose text contains the alert message.
        activity.window.decorView.findViewsWithText(shown, "Produto adicionado ao carrinho", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, shown.size)
    }

    @Test
    fun theDifferReportsAddedChangedAndRemovedItems() {
        val gson = Gson()
        // A and B share SkuId 1, so the expected result holds only when lines are matched by Id.
        val before = gson.fromJson("""{"Items":[{"Id":"A","SkuId":"1","Quantity":2},{"Id":"B","SkuId":"1","Quantity":1}]}""", Cart::class.java)
        val after = gson.fromJson("""{"Items":[{"Id":"A","SkuId":"1","Quantity":3},{"Id":"C","SkuId":"1","Quantity":1}]}""", Cart::class.java)

        // The new cart goes first. A went from 2 to 3 (+1), C is new (+1) and B is gone (-1).
        val changes = CartAlertNotifier.CartDiffer.diff(after, before).map { it.first.id to it.second }
        assertEquals(listOf("A" to 1, "C" to 1, "B" to -1), changes)
    }
}
