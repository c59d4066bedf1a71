package br.com.mibevel.base

import android.view.View
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.TextView
import br.com.mibevel.client.presentation.edit.EditClientChileActivity
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.store.StoreDevice
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.StoreServer
import java.net.URL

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

    @Test
    fun albumActionClickListenerClearsTheOtherGenderBoxesOfTheChileClientEdit() {
        val screen = Robolectric.buildActivity(EditClientChileActivity::class.java).setup().get()
        val female = screen.findViewById<CheckBox>(R.id.go_to_female)
        val other = screen.findViewById<CheckBox>(R.id.go_to_other)
        female.isChecked = true
        other.isChecked = true
        screen.findViewById<CheckBox>(R.id.go_to_male).performClick()
        assertFalse(female.isChecked || other.isChecked)
    }

    @Test
    fun albumRouteClickListenerClearsTheOtherGenderBoxesOfTheChileClientEdit() {
        val screen = Robolectric.buildActivity(EditClientChileActivity::class.java).setup().get()
        val male = screen.findViewById<CheckBox>(R.id.go_to_male)
        val other = screen.findViewById<CheckBox>(R.id.go_to_other)
        male.isChecked = true
        other.isChecked = true
        screen.findViewById<CheckBox>(R.id.go_to_female).performClick()
        assertFalse(male.isChecked || other.isChecked)
    }
}
