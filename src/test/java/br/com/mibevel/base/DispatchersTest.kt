package br.com.mibevel.base

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.product.ProductActivity
import br.com.mibevel.base.search.presentation.result.SearchResultActivity
import br.com.mibevel.base.search.presentation.search.SearchActivity
import br.com.mibevel.checkout.presentation.digitalsPayment.DigitalsPaymentActivity
import br.com.mibevel.provider.model.SearchCriteria
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.store.StoreDevice
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.StoreServer
import java.net.URL
import java.time.Duration

/** The merged dispatchers, as the screens set them: a click (or check) on the view runs the branch its type names. */
@RunWith(RobolectricTestRunner::class)
class DispatchersTest {

    companion object {
        private val server: StoreServer by lazy { StoreServer.start(0) }
    }

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        StoreConfig.updateConfig(Gson().fromJson(URL(server.url() + "/storepreference").readText(), StorePreference::class.java))
        StoreTheme.getInstance().mibevelTheme = Gson().fromJson(URL(server.url() + "/storepreference/theme").readText(), MibevelTheme::class.java)
    }

    @Test
    fun checkedChangeDispatcherHidesTheGenderErrorOfTheChileRegistration() {
        val screen = Robolectric.buildActivity(RegisterClientChileActivity::class.java).setup().get()
        val error = screen.findViewById<TextView>(R.id.error_text_two_radio_button)
        error.visibility = View.VISIBLE
        screen.findViewById<RadioGroup>(R.id.register_client_gender_group).check(R.id.register_client_checked_male)
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun clickActionDispatcherClearsTheOtherGenderBoxesOfTheChileRegistration() {
        val screen = Robolectric.buildActivity(RegisterClientChileActivity::class.java).setup().get()
        val female = screen.findViewById<CheckBox>(R.id.register_client_checked_female)
        val other = screen.findViewById<CheckBox>(R.id.register_client_checked_other)
        female.isChecked = true
        other.isChecked = true
        screen.findViewById<CheckBox>(R.id.register_client_checked_male).performClick()
        assertFalse(female.isChecked || other.isChecked)
    }

    /** The search screen's row that shows only [text] (the popular list or, once typed, the products). */
    private fun searchRow(screen: SearchActivity, text: String): View {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(StoreDevice.idleUntil { text in StoreDevice.texts(list) })
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in StoreDevice.texts(it) }
    }

    @Test
    fun productClickActionListenerSearchesTheTappedSuggestion() {
        val screen = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        searchRow(screen, "cerveja").performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(SearchResultActivity::class.java.name, next.component?.className)
        assertEquals("cerveja", Gson().fromJson(next.getStringExtra("ExtraCriteria"), SearchCriteria::class.java).query)
    }

    @Test
    fun multiClickListenerRemovesTheSuggestionWhoseClearButtonIsTapped() {
        val screen = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        searchRow(screen, "cerveja").findViewById<View>(R.id.ibClear).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse("cerveja" in StoreDevice.texts(screen.findViewById(R.id.recyclerView)))
    }

    @Test
    fun switchClickListenerOpensTheTappedProductOfTheAutoComplete() {
        val screen = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        (screen.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.searchMenuSearch).actionView as SearchView).setQuery("cervej", false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        searchRow(screen, "Cerveja Pilsen Lata 350 ml").performClick()
        assertEquals(ProductActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun widgetMultiClickListenerLeavesAFailedPixForTheReloadedCart() {
        val screen = Robolectric.buildActivity(DigitalsPaymentActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DigitalsPaymentActivity::class.java).putExtra("TYPE_PAYMENT", 21)).setup().get()
        assertTrue(StoreDevice.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.positiveButton) != null })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButton).performClick()
        val cart = shadowOf(screen).nextStartedActivity
        assertTrue(screen.isFinishing)
        assertEquals(CartActivity::class.java.name, cart.component?.className)
        assertEquals(1, cart.getIntExtra("RELOAD_CART", 0))
    }
}
