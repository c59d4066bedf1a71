/*
 * Runs the form for entering or editing an address in Ecuador, with street suggestions fetched
 * while the user types. Typing in the street field asks the presenter for predictions, and
 * showPredictions fills the dropdown and keeps the matching PredictionItem list. Picking a
 * suggestion looks up its place details, and showPlaceDetails stores coordinates, city, state and
 * neighborhood in fields that submitAddressForm later copies into a new ClientAddress. The
 * remaining overrides of ClientAddressView react to presenter outcomes with toasts, dialogs,
 * redirects or by finishing the screen.
 */
package br.com.mibevel.client.presentation.address

import analytics.AnalyticsHub
import app.model.postalcode.PostalCodeRange
import app.redirect.redirect
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.Toast
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelRepository
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.others.OthersPostalCodeActivity
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.model.AddressPredictions
import br.com.mibevel.provider.model.ClientAddress
import br.com.mibevel.provider.model.PlaceDetails
import br.com.mibevel.provider.model.PredictionItem
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import com.google.gson.Gson
import br.com.mibevel.base.utils.MibevelUtils
import ui.disable
import ui.enable
import ui.putObjectExtra
import ui.validate

class ClientAddressEcuadorActivity : MibevelBaseActivity(), ClientAddressView {
    private var clientAddress: ClientAddress? = null
    private var isEditMode = false
    private var isFromCheckout = false
    private var geoCoordinates: List<String>? = null
    private var neighborhood: String? = null
    private var city: String? = null
    private var state: String? = null
    /**
     * The presenter gets this activity as its view, and the overrides below are the
     * ClientAddressView callbacks.
     */
    private var presenter = ClientAddressPresenter(this)

    /**
     * Static wrappers that let Java callers reach private members of a given activity instance.
     */
    companion object {
        @JvmStatic
        fun submitAddressForm(activity: ClientAddressEcuadorActivity) = activity.submitAddressForm()

        @JvmStatic
        fun selectPredictionFromText(activity: ClientAddressEcuadorActivity) = activity.selectPredictionFromText()

        @JvmStatic
        fun dismissAndRetry(dialog: MibevelDialog, activity: ClientAddressEcuadorActivity) = with(activity) { dialog.dismissAndRetry() }

        @JvmStatic
        fun onRangeTypeSelected(activity: ClientAddressEcuadorActivity, type: SellerWhiteLabelRepository.RangeTypes, address: ClientAddress) =
                activity.saveAddressForRange(type, address)
    }

    private val receiver by lazy { findViewById<EditText>(R.id.editTextFirstName) }
    private val street by lazy { findViewById<AutoCompleteTextView>(R.id.editTextStreet) }
    private val number by lazy { findViewById<EditText>(R.id.editTextNum) }
    private val complement by lazy { findViewById<EditText>(R.id.editTextComplement) }
    /**
     * Starts empty and is refilled by showPredictions on every prediction result.
     */
    private val adapter by lazy {
        ArrayAdapter<String>(this, R.layout.item_list, ArrayList())
    }
    /**
     * Kept in the same order as the adapter's strings, so a chosen description can be mapped back
     * to its PredictionItem.
     */
    private var predictions = ArrayList<PredictionItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_ecuador)
        setTitle(R.string.profile_addresses_register_item)
        setDisplayHomeAsUpEnabled(true)
        // Malformed JSON is caught and yields null, and a missing extra becomes an empty string,
        // which Gson parses to null, so clientAddress is null in both cases.
        clientAddress = try {
            Gson().fromJson(intent.getStringExtra("ExtraClientAddress")
                    ?: "", ClientAddress::class.java)
        } catch (ex: Exception) {
            null
        }
        // Edit mode needs both the flag and a parsed address, so a bad extra falls back to the
        // create title and hides the remove menu item.
        isEditMode = intent.getBooleanExtra("ExtraEditAddress", false) && clientAddress != null
        isFromCheckout = intent.getBooleanExtra("ExtraIsFromCheckout", false)
        if (isEditMode)
            setTitle(R.string.profile_addresses_edit_item)
        findViewById<View>(R.id.buttonSubmit).setOnClickListener { submitAddressForm() }
        // Number, receiver and complement stay disabled until fillAddress or a suggestion pick
        // enables them; the street field is never toggled.
        setFieldsEditable(false)
        presenter.setCurrentAddress(clientAddress, isFromCheckout)
        street.setAdapter(adapter)
        // Shows the dropdown after one typed character.
        street.threshold = 1
        street.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A cleared field sends no prediction request.
                if (s == null || s.isEmpty()) return
                presenter.getAddressPredictions(s.toString())
            }
        })
        // AutoCompleteTextView has already put the chosen description into the field, so a lookup
        // by text finds the item.
        street.setOnItemClickListener { _, _, _, _ -> selectPredictionFromText() }
        street.setDropDownBackgroundResource(R.color.white)
    }

    private fun isValid(): Boolean {
        // The number check's result is passed into the receiver check, and the receiver check's
        // result is what isValid returns.
        val numberValid = number.validate({ it.isNotEmpty() }, true, R.string.invalid_number)
        return receiver.validate({ it.isNotEmpty() }, numberValid, R.string.invalid_receiver)
    }

    private fun submitAddressForm() {
        if (!isValid()) return
        // Street comes from the text field, but coordinates, neighborhood, city and state come
        // from the last showPlaceDetails or fillAddress call. If the street was typed without
        // picking a suggestion, they keep older values or stay null.
        val address = ClientAddress().apply {
            geoCoordinates = this@ClientAddressEcuadorActivity.geoCoordinates
            street = this@ClientAddressEcuadorActivity.street.text.toString()
            number = this@ClientAddressEcuadorActivity.number.text.toString()
            complement = this@ClientAddressEcuadorActivity.complement.text.toString()
            neighborhood = this@ClientAddressEcuadorActivity.neighborhood
            city = this@ClientAddressEcuadorActivity.city
            state = this@ClientAddressEcuadorActivity.state
            receiverName = this@ClientAddressEcuadorActivity.receiver.text.toString()
            country = "ECU"
        }
        presenter.validateAddress(address)
    }

    override fun showPredictions(result: AddressPredictions) {
        adapter.clear()
        adapter.addAll(result.predictions.map { it.description })
        adapter.notifyDataSetChanged()
        // Refilters against the current text so the open dropdown reflects the new list right
        // away.
        adapter.filter.filter(street.text, null)
        // With 6 or more predictions the dropdown is capped at 500 pixels. With 5 or fewer, the
        // height is left as it was, so an earlier cap stays in place.
        if(result.predictions.size >5) {
            street.dropDownHeight = 500
        }
        predictions.clear()
        predictions.addAll(result.predictions)
    }

    private fun setFieldsEditable(enabled: Boolean) = when (enabled) {
        true -> {
            number.enable()
            receiver.enable()
            complement.enable()
        }
        else -> {
            number.disable()
            receiver.disable()
            complement.disable()
        }
    }

    /**
     * Street and the location fields are always overwritten. Receiver, number and complement are
     * only filled when empty, so text the user already typed is kept.
     */
    override fun fillAddress(address: ClientAddress?) {
        street.setText(address?.street)
        geoCoordinates = address?.geoCoordinates
        city = address?.city
        neighborhood = address?.neighborhood
        state = address?.state
        setFieldsEditable(true)
        if (receiver.text.isEmpty())
            receiver.setText(address?.receiverName)
        if (number.text.isEmpty())
            number.setText(address?.number)
        if (complement.text.isEmpty())
            complement.setText(address?.complement)
    }

    /**
     * "Other options" sends the range type to the presenter. The secondary button closes the
     * dialog and asks the presenter to save the selected address.
     */
    override fun showRangeAddress(type: SellerWhiteLabelRepository.RangeTypes, address: ClientAddress) {
        MibevelDialog(this, MibevelDialog.Type.ERROR).apply {
            setTitle(R.string.rangealert_ecuador_description)
            setMessageRes(R.string.rangealert_ecuador_no_shipping)
            setPositiveButtonTextRes(R.string.rangealert_other_options_btn)
            setSecondaryButtonTextRes(R.string.rangealert_ecuador_accept_btn)
            setPositiveButtonListener { saveAddressForRange(type, address) }
            setSecondaryButtonListener { dismissAndRetry() }
            show()
        }
    }

    override fun showPlaceDetails(placeDetails: PlaceDetails) {
        // The stored list puts longitude first and latitude second.
        geoCoordinates = listOf(placeDetails.longitude.toString(), placeDetails.latitude.toString())
        city = placeDetails.city
        state = placeDetails.state
        neighborhood = placeDetails.neighborhood
    }

    override fun showSellerOptions(postalCodeRange: PostalCodeRange?) {
        val intent = Intent(context, OthersPostalCodeActivity::class.java)
        intent.putObjectExtra("RANGE_POSTAL_CODE", postalCodeRange)
        startActivity(intent)
    }

    override fun showAddressNotFound() {
        Toast.makeText(context, R.string.profileaddress_addressnotfound, Toast.LENGTH_SHORT).show()
    }

    override fun clearAddress() {
        finish()
    }

    override fun showPostalCodeFailure() {
        Toast.makeText(context, context.getString(R.string.ecuador_shipping_fail_message), Toast.LENGTH_LONG).show()
    }

    override fun closeWithOk() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showAddressSaved() {
        // Passes this screen's intent along to the HOME redirect before finishing with RESULT_OK.
        redirect(context, ModuleName.HOME, intent)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showPostalCodeError() {
        MibevelDialog(this, MibevelDialog.Type.ERROR).apply {
            setTitle(R.string.rangealert_unavailable_title)
            setMessageRes(R.string.rangealert_unavailable_message)
            setPositiveButtonTextRes(R.string.rangealert_unavailable_ok_btn)
            setPositiveButtonListener { dismissAndRetry() }
            show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The remove action appears only when editing outside checkout. The method always returns
        // true, so the menu is shown either way.
        if (isEditMode && !isFromCheckout)
            menu.add(R.string.general_remove)
                    .apply {
                        setIcon(R.drawable.ic_clear_white)
                        setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                        setOnMenuItemClickListener {
                            removeAddress()
                            true
                        }
                        tintNavigationIcon(this)
                    }
        return true
    }

    override fun onPause() {
        AnalyticsHub.onActivityPaused(this)
        // Hides the keyboard before the activity loses focus.
        MibevelUtils.hideSoftKeyboard(context, toolbar)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHub.onActivityResumed(this)
        AnalyticsHub.trackScreen(this, getString(R.string.screen_name_address))

    }

    private fun removeAddress() {
        MibevelDialog(this, MibevelDialog.Type.WARNING).apply {
            setTitle(R.string.profile_addresses_lbl_removeaddressquestion)
            setPositiveButtonTextRes(R.string.general_confirm)
            setPositiveButtonListener { deleteAddress() }
            show()
        }
    }

    private fun saveAddressForRange(rangeType: SellerWhiteLabelRepository.RangeTypes, clientAddress: ClientAddress) =
            presenter.handleRangeType(rangeType, clientAddress)

    /**
     * Extension on the dialog so that both dialog buttons and the static wrapper share one
     * dismiss-then-save path.
     */
    private fun MibevelDialog.dismissAndRetry() {
        dismiss()
        presenter.saveSelectedAddress()
    }

    private fun deleteAddress() =
            presenter.saveSelectedAddress()

    // Looks up the chosen suggestion by its text and loads its place details
    private fun selectPredictionFromText() {
        // find returns the first item whose description equals the text, so duplicate descriptions
        // resolve to the earliest one. If nothing matches, the fields are still enabled but no
        // place details are requested.
        val prediction = predictions.find { it.description == street.text.toString() }
        setFieldsEditable(true)
        prediction?.let {
            presenter.getPlaceDetails(it.PlaceId)
        }
    }
}
