/*
 * Address form screen that reads a ClientAddress passed as JSON in the intent, lets the user look
 * up a postal code, and checks the fields in a chain before handing a newly built address to
 * ClientAddressPresenter. The presenter answers through the ClientAddressView overrides, which
 * fill the fields, show toasts or dialogs, open other screens or finish the activity. The es-AR
 * locale loads another layout and remaps the fields: the province spinner holds the city and the
 * city input holds the state. Edit mode needs both the intent flag and a parsed address, and it
 * changes the title and the options menu.
 */
package br.com.mibevel.client.presentation.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.Toast

import analytics.AnalyticsHub
import br.com.mibevel.base.widget.MibevelSpinner
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelRepository
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.others.OthersPostalCodeActivity
import br.com.mibevel.client.R
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.AddressPredictions
import br.com.mibevel.provider.model.ClientAddress
import br.com.mibevel.provider.model.PlaceDetails
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.helper.LocaleHelper
import ui.FieldValidator
import ui.IntentExtras
import fields.DocumentField
import app.redirect.redirect
import app.model.postalcode.PostalCodeRange
import br.com.mibevel.base.utils.MibevelUtils

import com.google.gson.Gson

import java.util.Locale

class ClientAddressActivity: MibevelBaseActivity(), ClientAddressView {

    companion object {
        @JvmStatic
        fun validateAndSave(activity: ClientAddressActivity) = activity.validateAndSave()
        const val NO_REQUEST_CODE = 0
        @JvmStatic
        fun dismissAndReload(dialog: MibevelDialog, activity: ClientAddressActivity) = activity.dismissAndReload(dialog)
    }

    //region Instance of presenter
    private var presenter : ClientAddressPresenter = ClientAddressPresenter(this)
    //endregion

    //region Initialize controller
    private val receiverInput by lazy { findViewById<EditText>(R.id.fragment_client_address_receiver) }
    /**
     * Lazy, so findViewById runs on first use; none of these views may be touched before
     * setContentView in onCreate.
     */
    private val postalCodeController by lazy {
        val edt = findViewById<EditText>(R.id.client_address_postal_code)
        DocumentField.DocumentFieldHelperBuilder.create().build(edt)
    }
    private val streetInput by lazy { findViewById<EditText>(R.id.fragment_client_address_street) }
    private val numberInput by lazy { findViewById<EditText>(R.id.fragment_client_address_street_number) }
    private val complementInput by lazy { findViewById<EditText>(R.id.fragment_client_address_complement) }
    private val cityInput by lazy { findViewById<EditText>(R.id.fragment_client_address_city) }
    private val neighborhoodInput by lazy { findViewById<EditText>(R.id.fragment_client_address_neighborhood) }
    private val stateInput by lazy { findViewById<EditText>(R.id.fragment_client_address_state) }
    /**
     * It is reached through safe calls, because findViewById returns null when the loaded layout
     * lacks this view.
     */
    private val provinceSpinner by lazy { findViewById<MibevelSpinner>(R.id.fragment_client_address_city_spinner)}

    //endregion

    //region Object data
    private var address: ClientAddress? = null
    /**
     * True only if the intent asks for editing and the JSON parsed to a non-null address; it
     * drives the title and the menu.
     */
    private var editAddress: Boolean = false
    /**
     * Passed to the presenter, and it hides the menu item added in edit mode.
     */
    private var fromCheckout: Boolean = false
    //endregion

    //region Inflate objects
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locale equality compares language, country and variant, so Spanish for any other country
        // still gets the default layout.
        val layoutId = if (LocaleHelper.countryLocale == Locale("es", "AR")) {
            R.layout.activity_client_address_ar
        } else {
            R.layout.activity_client_address
        }
        setContentView(layoutId)
        setTitle(R.string.screen_name_client_address)
        setDisplayHomeAsUpEnabled(true)

        // A missing extra becomes "", which Gson turns into null; malformed JSON throws and is
        // caught, so address is simply null instead of crashing.
        address = try {
            val clientAddressJson = intent.getStringExtra("ExtraClientAddress") ?: ""
            Gson().fromJson(clientAddressJson, ClientAddress::class.java)
        } catch (ex: Exception) {
            null
        }
        editAddress = intent.getBooleanExtra("ExtraEditAddress", false) && address != null
        fromCheckout = intent.getBooleanExtra("ExtraIsFromCheckout", false)

        // Replaces the title set just above when editing.
        if (editAddress) setTitle(R.string.edit_client_address_screen)

        findViewById<View>(R.id.activity_client_address_save).setOnClickListener { validateAndSave() }
        postalCodeController.setSearchEnabled(true)
        // Each postal-code search sends the field's current text to the presenter through
        // searchByPostalCode.
        postalCodeController.setOnSearchListener {
            searchByPostalCode()
        }

        // Called last, after the layout, extras and listeners are ready, so any view callback the
        // presenter makes can reach them.
        presenter.setCurrentAddress(address, fromCheckout)
    }
    //endregion

    override fun fillAddress(address: ClientAddress?) {
        // With a null address, these unconditional setText calls clear the fields.
        postalCodeController.setText(address?.getPostalCode())
        streetInput.setText(address?.getStreet())
        neighborhoodInput?.setText(address?.getNeighborhood())
        if(LocaleHelper.countryLocale == Locale("es", "AR")) {
            // The city may hold several spinner options separated by "::"
            address?.getCity()?.let{
                // For example, "A::B" gives the spinner the items "A" and "B".
                provinceSpinner?.setItems(it.split("::"))
            }
            // In es-AR this field shows the state, which matches validateAndSave saving cityInput
            // as the state.
            cityInput.setText(address?.getState())
        } else {
            cityInput.setText(address?.getCity())
        }
        stateInput?.setText(address?.getState())
        // Receiver, number and complement are filled only while empty, so text the user typed
        // survives a later fill, such as one after a postal-code search.
        if (receiverInput.text.isEmpty()) {
            receiverInput.setText(address?.getReceiverName())
        }
        if (numberInput.text.isEmpty()) {
            numberInput.setText(address?.getNumber())
        }
        if (complementInput.text.isEmpty()) {
            complementInput.setText(address?.getComplement())
        }
    }

    override fun closeWithOk() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showPostalCodeFailure() {
        Toast.makeText(context, context.getString(R.string.client_address_postal_code_not_found),Toast.LENGTH_LONG).show()
    }

    override fun showAddressNotFound() {
        Toast.makeText(context, R.string.place_detail_error, Toast.LENGTH_SHORT).show()
    }

    override fun showPredictions(result: AddressPredictions) {
    }

    /**
     * The positive button hands the range type and address to presenter.handleRangeType; the
     * secondary button dismisses the dialog and calls saveSelectedAddress.
     */
    override fun showRangeAddress(type: SellerWhiteLabelRepository.RangeTypes, address: ClientAddress) {

        val dialog = MibevelDialog(this, MibevelDialog.Type.ERROR)
        dialog.setTitle(R.string.under_exclusive_dealership_title)
        dialog.setMessageRes(R.string.within_next_screen)
        dialog.setPositiveButtonTextRes(R.string.under_exclusive_dealership_ok_ask_seller)
        dialog.setSecondaryButtonTextRes(R.string.under_exclusive_dealership_other_button)

        dialog.setPositiveButtonListener {
            submitAddressForType(type, address)
        }
        dialog.setSecondaryButtonListener {
            dismissAndReload(dialog)
        }
        dialog.show()
    }

    override fun showAddressSaved() {
        // Redirects to the HOME module, passing this activity's own intent along, then finishes
        // with RESULT_OK.
        redirect(context, ModuleName.HOME, intent)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showPlaceDetails(placeDetails: PlaceDetails) {
    }

    override fun showSellerOptions(range: PostalCodeRange?) {
        // The range travels under the "RANGE_POSTAL_CODE" key; this screen stays open beneath the
        // new one.
        startActivity(Intent(context, OthersPostalCodeActivity::class.java).apply {
            IntentExtras.putExtra(this, "RANGE_POSTAL_CODE", range)
        })
    }

    override fun clearAddress() {
        finish()
    }

    override fun showPostalCodeError() {
        val dialog = MibevelDialog(this, MibevelDialog.Type.ERROR)
        dialog.setTitle(R.string.under_exclusive_dealership_postal_title)
        dialog.setMessageRes(R.string.under_exclusive_dealership_postal_message)
        dialog.setPositiveButtonTextRes(R.string.under_exclusive_dealership_postal_button)
        // The only button closes both the dialog and this screen.
        dialog.setPositiveButtonListener {
            dialog.dismiss()
            finish()
        }
        dialog.show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The item appears only when editing outside checkout; returning true shows the menu in
        // every case.
        if (editAddress && !fromCheckout) {
            val menuItem = menu.add(R.string.menu_delete_client_address)
            menuItem.setIcon(R.drawable.mf_ic_delete_24dp)
            menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            // Returning true marks the click as handled.
            menuItem.setOnMenuItemClickListener {
                presenter.saveSelectedAddress()
                true
            }
            tintNavigationIcon(menuItem)
        }
        return true
    }

    //region Trigger methods
    private fun submitAddressForType(type: SellerWhiteLabelRepository.RangeTypes, data: ClientAddress) {
        presenter.handleRangeType(type, data)
    }

    private fun dismissAndReload(dialog: MibevelDialog) {
        dialog.dismiss()
        presenter.saveSelectedAddress()
    }

    private fun validateAndSave() {
        // Each check receives the previous check's result as its third argument, and only the last
        // value in the chain, isValid, decides whether an address is built.
        val postalCodeIsValid = postalCodeController.validate(true)

        val streetIsValid = FieldValidator.validate(streetInput, { it.isNotEmpty() }, postalCodeIsValid, R.string.form_address_street_mandatory)
        val numberIsValid = FieldValidator.validate(numberInput, { it.isNotEmpty() }, streetIsValid, R.string.form_address_number_mandatory)
        // Neighborhood is checked only in es-AR and only if the view exists; otherwise the number
        // result passes straight through.
        val neighborhoodIsValid = if (LocaleHelper.countryLocale == Locale("es", "AR")) {
            neighborhoodInput?.let { input ->
                FieldValidator.validate(input, { it.isNotEmpty() }, numberIsValid, R.string.form_address_neighborhood_mandatory)
            } ?: numberIsValid
        } else {
            numberIsValid
        }

        val cityIsValid = FieldValidator.validate(cityInput, { it.isNotEmpty() }, neighborhoodIsValid, R.string.form_address_city_mandatory)
        // The state is checked only when the layout has that view; otherwise cityIsValid is
        // carried forward.
        val cityInputCondition = stateInput?.let { input ->
            FieldValidator.validate(input, { it.isNotEmpty() }, cityIsValid, R.string.form_address_state_mandatory)
        } ?: cityIsValid
        // validateNotEmpty sits on the left of &&, so the spinner is always checked when present,
        // even after an earlier field failed.
        val isValid = provinceSpinner?.let {
            it.validateNotEmpty(R.string.form_address_province_mandatory) && cityInputCondition
        } ?: cityInputCondition

        if (isValid) {
            // The address is a fresh object built only from the fields, not a copy of the one
            // received, so fields the form lacks are not carried over.
            val clientAddress = ClientAddress().apply {
                setPostalCode(postalCodeController.text)
                setStreet(streetInput.text.toString())
                setNumber(numberInput.text.toString())
                setComplement(complementInput.text.toString())
                setNeighborhood(neighborhoodInput?.text?.toString())
                // In es-AR the spinner's text becomes the city and cityInput's text becomes the
                // state; other locales use cityInput and stateInput directly.
                setCity(if(LocaleHelper.countryLocale == Locale("es", "AR")) provinceSpinner?.text.toString() else cityInput.text.toString())
                setState(if(LocaleHelper.countryLocale == Locale("es", "AR")) cityInput?.text.toString() else stateInput?.text.toString())
                setReceiverName(receiverInput.text.toString())
            }

            // Nothing is saved here; the presenter gets the address and replies through the view
            // callbacks.
            presenter.validateAddress(clientAddress)
        }
    }

    private fun searchByPostalCode() {
        val cep = postalCodeController.text
        // A null field text is sent as an empty string.
        presenter.searchPostalCode(cep ?: "")
    }

    override fun onPause() {
        // Pauses what onResume starts, so each resume and pause pair up.
        AnalyticsHub.onActivityPaused(this)
        // The keyboard is hidden before super.onPause runs.
        MibevelUtils.hideSoftKeyboard(getContext(), toolbar)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHub.onActivityResumed(this)
        // The screen is tracked under screen_name_address, a different string resource from the
        // title screen_name_client_address.
        AnalyticsHub.trackScreen(this, getString(R.string.screen_name_address))
    }
    //endregion
}
