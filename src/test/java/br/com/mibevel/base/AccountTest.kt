/*
 * Drives registration, login, profile, password change and address forms through the real screens
 * against a local StoreServer. What the server received is read from its request log. Tests chain
 * screens with StoreDevice.follow and wait with idleUntil. login fills in and submits
 * LoginActivity and returns once it finishes. Store settings are changed through
 * StoreConfig.updateConfig before the screen that reads them opens. One server serves the whole
 * class, so checks that could see other tests' requests filter by e-mail or by a request count
 * taken beforehand.
 */
package br.com.mibevel.base

import android.app.Activity
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.service.singleton.MibevelServiceConfig
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.store.StoreDevice
import br.com.mibevel.utils.base.ClientUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubs.StoreServer
import app.device.DeviceService
import cart.service.CartService
import com.google.gson.Gson
import com.google.gson.JsonParser
import mibevel.client.api.ClientService
import java.net.URL
import java.util.UUID

/** The client's account against the store stand-in (ClientBook): registration, login, profile. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    companion object {
        /**
         * Lazy and in the companion object, so one server serves every test in the class and is
         * never stopped here.
         */
        private val server: StoreServer by lazy { StoreServer.start(0) }
    }

    @Before
    fun setUp() {
        StoreDevice.prepare(server)
        MibevelServiceConfig.sessionKey = UUID.randomUUID().toString()
        StoreDevice.loadStore(server)
    }

    @After
    fun tearDown() {
        ClientUtils.logout()
        // Clearing each static instance field keeps the next test from reusing the services built
        // in this one.
        listOf(ClientService::class.java, CartService::class.java, DeviceService::class.java).forEach {
            ReflectionHelpers.setStaticField(it, "instance", null)
        }
    }

    private fun login(email: String, password: String): LoginActivity {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.email_field).setText(email)
        screen.findViewById<EditText>(R.id.password_field).setText(password)
        screen.findViewById<View>(R.id.login_button).performClick()
        // A successful login finishes the screen, and idleUntil fails the test if that never
        // happens.
        assertTrue(StoreDevice.idleUntil { screen.isFinishing })
        return screen
    }

    /** A store whose configuration also holds [item]. */
    private fun withSetting(item: String) {
        // Starts from the store preference the server serves and appends one entry to its
        // Configuration array.
        val preference = JsonParser.parseString(URL(server.url() + "/storepreference").readText()).asJsonObject
        preference.getAsJsonArray("Configuration").add(JsonParser.parseString(item))
        // The edited preference is applied before any screen is opened, so screens opened
        // afterwards read the added setting.
        StoreConfig.updateConfig(Gson().fromJson(preference, StorePreference::class.java))
    }

    /** The login screen's "create account": the registration of the store's country. */
    private fun openRegistration(): RegisterClientActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Taps btn_crie_sua_conta and takes the registration screen it starts.
        login.findViewById<View>(R.id.btn_crie_sua_conta).performClick()
        return StoreDevice.follow(login, RegisterClientActivity::class.java)!!
    }

    /** The registration, filled in and sent. */
    private fun register(email: String, document: String? = null): RegisterClientActivity {
        val screen = openRegistration()
        screen.findViewById<EditText>(R.id.register_client_name).setText("Carla")
        screen.findViewById<EditText>(R.id.register_client_lastName).setText("Mendes")
        screen.findViewById<EditText>(R.id.register_client_birthdate).setText("21031992")
        screen.findViewById<EditText>(R.id.register_client_email).setText(email)
        screen.findViewById<EditText>(R.id.phone).setText("11976543210")
        // The document field is filled only when a document is given.
        document?.let { screen.findViewById<EditText>(R.id.document).setText(it) }
        // Sends without waiting, and each caller waits for the outcome it expects.
        screen.findViewById<View>(R.id.save_changes_button).performClick()
        return screen
    }

    @Test
    fun aRegisteredClientChoosesItsPasswordAndLogsInWithIt() {
        val screen = register("carla.mendes@example.com")
        // A successful registration starts the next screen.
        assertTrue(StoreDevice.idleUntil { shadowOf(screen).peekNextStartedActivity() != null })
        val confirm = StoreDevice.follow(screen, ConfirmClientActivity::class.java)!!
        confirm.findViewById<EditText>(R.id.txt_password).setText("Carla2026")
        confirm.findViewById<EditText>(R.id.txt_confirmpassword).setText("Carla2026")
        // Tapping btn_cancel_pin sends the chosen password, and the screen then finishes with
        // RESULT_OK.
        confirm.findViewById<View>(R.id.btn_cancel_pin).performClick()
        assertTrue(StoreDevice.idleUntil { confirm.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).resultCode)
        // The body sent to /client/new must carry the first name as typed.
        val sent = server.requests().last { it.path == "/client/new" }.body
        assertTrue(sent, sent.contains("\"FirstName\":\"Carla\""))

        // Logging in with the chosen password shows the server stored it, and the last name comes
        // back with the client.
        login("carla.mendes@example.com", "Carla2026")
        assertEquals("Mendes", ClientUtils.get()?.lastName)
    }

    @Test
    fun aTakenEmailShowsTheServersMessage() {
        // The server already holds this e-mail, so it answers with the message the toast shows.
        val screen = register("maria.souza@example.com")

        assertTrue(StoreDevice.idleUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("Este e-mail já está cadastrado.", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        // A refused registration starts no next screen.
        assertEquals(null, shadowOf(screen).peekNextStartedActivity())
    }

    @Test
    fun anInvalidCpfShowsItsMessageAndNothingIsSent() {
        // A store that asks the client's document (hasDocument).
        withSetting("""{"KeyId": "hasDocument", "DataType": "Boolean", "Value": true}""")
        val screen = register("bruno.alves@example.com", "12345678900")
        // Idles for a second with a predicate that never holds, so any request the tap could send
        // has time to go out.
        StoreDevice.idleUntil(1000) { false }

        assertEquals("CPF inválido", screen.findViewById<EditText>(R.id.document).error?.toString())
        // Only requests carrying this test's e-mail count, since the shared server also holds
        // other tests' registrations.
        assertFalse(server.requests().any { it.path == "/client/new" && it.body.contains("bruno.alves@example.com") })
    }

    @Test
    fun theStoresGenderComesCheckedInTheRegistration() {
        // The showGenders setting with code F must leave only the female box checked.
        withSetting("""{"KeyId": "showGenders", "DataType": "Json", "Value": {"code": "F"}}""")
        val screen = openRegistration()

        assertTrue(screen.findViewById<android.widget.CheckBox>(R.id.checkedFemaleBox).isChecked)
        assertFalse(screen.findViewById<android.widget.CheckBox>(R.id.checkedMaleBox).isChecked)
    }

    /** The profile as the drawer opens it (PROFILE module). */
    private fun openProfile(): ProfileActivity {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Opens the PROFILE module through openRedirect, and the profile is the activity it
        // starts.
        app.redirect.openRedirect(home, br.com.mibevel.controller.enumeration.ModuleName.PROFILE)
        return StoreDevice.follow(home, ProfileActivity::class.java)!!
    }

    /** The rows of the profile's address list (Robolectric lays out only the first ones on its small screen). */
    private fun addressesShown(profile: ProfileActivity): List<String> {
        val list = profile.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.address_list)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>
        // Each position gets a fresh view holder bound straight through the adapter, so rows the
        // RecyclerView never laid out are read too.
        return (0 until adapter.itemCount).flatMap { position ->
            val row = adapter.createViewHolder(list, 0)
            adapter.bindViewHolder(row, position)
            StoreDevice.texts(row.itemView)
        }
    }

    @Test
    fun theProfileGreetsTheClientAndListsItsAddresses() {
        login("maria.souza@example.com", "Senha123")
        val profile = openProfile()

        // Each address reads as street and number, then neighborhood, city and state, separated by
        // dashes.
        assertTrue(StoreDevice.idleUntil { addressesShown(profile).contains("Rua das Flores, 120 - Centro - São Paulo - SP") })
        assertTrue(StoreDevice.texts(profile.window.decorView).contains("Olá, Maria"))
    }

    @Test
    fun aPasswordChangeNeedsTheMailedPinAndTheNewPasswordLogsIn() {
        login("paulo.ramos@example.com", "Paulo2024")
        val profile = openProfile()
        // The password row is found by its text among the menu's children, not by its position.
        val row = (profile.findViewById<android.view.ViewGroup>(R.id.menu_container)).let { menu ->
            (0 until menu.childCount).map { menu.getChildAt(it) }.first { StoreDevice.texts(it).contains("Alterar senha") }
        }
        row.performClick()
        val screen = StoreDevice.follow(profile, ChangePasswordActivity::class.java)!!
        // Opening the screen makes the server mail a PIN, which the test reads back from the
        // server.
        assertTrue(StoreDevice.idleUntil { server.pinSentTo("paulo.ramos@example.com") != null })
        val pin = server.pinSentTo("paulo.ramos@example.com")

        // The new password is always Ramos2026, and only the PIN and the confirmation vary.
        fun send(code: String, confirmation: String = "Ramos2026") {
            screen.findViewById<EditText>(R.id.change_password_pin).setText(code)
            screen.findViewById<EditText>(R.id.change_password_new).setText("Ramos2026")
            screen.findViewById<EditText>(R.id.change_password_confirm).setText(confirmation)
            screen.findViewById<View>(R.id.change_password_button).performClick()
        }
        // Picks a code that cannot be the real PIN: 111111 when the PIN is 000000, otherwise
        // 000000.
        send(if (pin == "000000") "111111" else "000000")
        assertTrue(StoreDevice.idleUntil { ShadowToast.getTextOfLatestToast() == "Código inválido." })
        // A confirmation that differs only in case doesn't match, so nothing is sent.
        val asked = server.requests().size
        send(pin!!, "ramos2026")
        // The request count taken before the tap shows that nothing at all was sent in the next
        // second.
        assertFalse(StoreDevice.idleUntil(1000) { server.requests().size > asked })
        send(pin)
        // The right PIN with a matching confirmation ends with the app's dialog showing.
        assertTrue(StoreDevice.idleUntil { (org.robolectric.shadows.ShadowDialog.getLatestDialog() as? br.com.mibevel.utils.ui.dialog.MibevelDialog)?.isShowing == true })

        ClientUtils.logout()
        // The old session is dropped, and the new password must log in.
        login("paulo.ramos@example.com", "Ramos2026")
        assertEquals("Paulo", ClientUtils.get()?.firstName)
    }

    @Test
    fun anAddressFoundByItsPostalCodeIsSavedAndShownInTheProfile() {
        login("maria.souza@example.com", "Senha123")
        // A new address, as the subscription screen asks for one (REGISTER_ADDRESS without an address).
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        app.redirect.redirect(home, br.com.mibevel.controller.enumeration.ModuleName.REGISTER_ADDRESS, null)
        val screen = StoreDevice.follow(home, br.com.mibevel.client.presentation.address.ClientAddressActivity::class.java)!!

        val postalCode = screen.findViewById<EditText>(R.id.client_address_postal_code)
        postalCode.setText("01310100")
        // IME_ACTION_DONE on the postal code field starts the lookup, which fills the street when
        // the server answers.
        postalCode.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        val street = screen.findViewById<EditText>(R.id.fragment_client_address_street)
        // Waits for the looked-up street before filling the rest of the form.
        assertTrue(StoreDevice.idleUntil { street.text.toString() == "Avenida Paulista" })
        screen.findViewById<EditText>(R.id.fragment_client_address_street_number).setText("1578")
        screen.findViewById<EditText>(R.id.fragment_client_address_receiver).setText("Maria Souza")
        screen.findViewById<View>(R.id.activity_client_address_save).performClick()
        // Saving finishes the address screen.
        assertTrue(StoreDevice.idleUntil { screen.isFinishing })

        val profile = openProfile()
        // The profile lists the new address with the neighborhood and city the lookup supplied.
        assertTrue(StoreDevice.idleUntil { addressesShown(profile).contains("Avenida Paulista, 1578 - Bela Vista - São Paulo - SP") })
    }

    /** REGISTER_ADDRESS (a new address) in a store of the country [countryCode]: that country's form. */
    private fun <T : Activity> openAddressForm(countryCode: String, form: Class<T>): T {
        // Only the served preference's CountryCode changes, and the country tests show it decides
        // which form REGISTER_ADDRESS starts.
        val preference = JsonParser.parseString(URL(server.url() + "/storepreference").readText()).asJsonObject
        preference.addProperty("CountryCode", countryCode)
        StoreConfig.updateConfig(Gson().fromJson(preference, StorePreference::class.java))
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        app.redirect.redirect(home, br.com.mibevel.controller.enumeration.ModuleName.REGISTER_ADDRESS, null)
        return StoreDevice.follow(home, form)!!
    }

    /**
     * Lists the adapter's items as text, in adapter order.
     */
    private fun AutoCompleteTextView.choices() = (0 until adapter.count).map { adapter.getItem(it).toString() }

    /** Picks the dropdown's choice [text], as a tap on it does: the field takes the text (and the screen is done with it), then the choice. */
    private fun AutoCompleteTextView.pick(text: String) {
        // setText with false skips filtering, so the adapter still lists every choice and the
        // position found here stays valid.
        val position = choices().indexOf(text)
        setText(text, false)
        // Waits until no dialog is showing before the choice is delivered.
        assertTrue(StoreDevice.idleUntil { ShadowDialog.getLatestDialog()?.isShowing != true })
        // The listener gets null for the parent and the view, and only the position and id.
        onItemClickListener.onItemClick(null, null, position, position.toLong())
    }

    @Test
    fun theChileanFormListsTheRegionsAndTheCommunesOfTheOneChosen() {
        val screen = openAddressForm("CHL", br.com.mibevel.client.presentation.address.ClientAddressChileActivity::class.java)
        val regions = screen.findViewById<AutoCompleteTextView>(R.id.clientAddressChileStateInput)
        // Waits until the three regions the server sends are in the dropdown.
        assertTrue(StoreDevice.idleUntil { regions.adapter?.count == 3 })
        assertEquals(listOf("Región Metropolitana de Santiago", "Región de Valparaíso", "Región del Biobío"), regions.choices())

        regions.pick("Región de Valparaíso")
        // Choosing a region fills the commune dropdown with that region's communes, two here.
        assertEquals(listOf("Valparaíso", "Viña del Mar"), screen.findViewById<AutoCompleteTextView>(R.id.clientAddressChileNeighborhoodInput).choices())
    }

    @Test
    fun theEcuadorianStreetLookupOffersPlacesAndFillsTheAddress() {
        login("maria.souza@example.com", "Senha123")
        val screen = openAddressForm("ECU", br.com.mibevel.client.presentation.address.ClientAddressEcuadorActivity::class.java)
        val street = screen.findViewById<AutoCompleteTextView>(R.id.editTextStreet)
        street.setText("amazonas")
        // Typing into the street field asks the server for places, and the dropdown fills once
        // they arrive.
        assertTrue(StoreDevice.idleUntil { street.adapter.count > 0 })
        assertEquals(listOf("Avenida Amazonas, La Mariscal, Quito, Pichincha"), street.choices())

        street.pick("Avenida Amazonas, La Mariscal, Quito, Pichincha")
        // The place's details come while the screen shows its loading dialog.
        assertTrue(StoreDevice.idleUntil { server.requests().any { it.path == "/cart/address/place/details" } && !ShadowDialog.getLatestDialog().isShowing })
        screen.findViewById<EditText>(R.id.editTextNum).setText("N24-03")
        screen.findViewById<EditText>(R.id.editTextFirstName).setText("Maria Souza")
        // The count taken before submitting limits the search to requests this tap sent.
        val before = server.requests().size
        screen.findViewById<View>(R.id.buttonSubmit).performClick()

        assertTrue(StoreDevice.idleUntil { server.requests().drop(before).any { it.path == "/client/address/new" } })
        val saved = JsonParser.parseString(server.requests().last { it.path == "/client/address/new" }.body).asJsonObject
        // The street is the whole place description. Neighborhood, city and state come from the
        // place's details, and the country is ECU.
        assertEquals(listOf("Avenida Amazonas, La Mariscal, Quito, Pichincha", "N24-03", "La Mariscal", "Quito", "Pichincha", "ECU"),
            listOf("Street", "Number", "Neighborhood", "City", "State", "Country").map { saved.get(it).asString })
        // GeoCoordinates is sent as an array of two strings taken from the place's details.
        assertEquals(listOf("-78.4908", "-0.2031"), saved.getAsJsonArray("GeoCoordinates").map { it.asString })
    }
}
