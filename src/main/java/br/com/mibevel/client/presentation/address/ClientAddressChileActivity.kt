/*
 * Shows a form for adding or editing a client address, with a region list and a neighborhood list
 * that depends on it, and hands the entered address to ClientAddressChilePresenter. onCreate binds
 * the views, reads the address and the edit and checkout flags from the intent, fills the fields
 * when editing, and then asks the presenter to load the region data. The presenter calls back
 * setStates, and after each region pick it calls setNeighborhoods, which also keeps the children
 * list used to look up the postal code on save. Saving and deleting both go through the presenter,
 * which shows and dismisses the loading dialog.
 */
package br.com.mibevel.client.presentation.address

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import analytics.AnalyticsHub
import br.com.mibevel.base.MenuActionListener
import br.com.mibevel.provider.model.Children
import br.com.mibevel.provider.model.ClientAddress
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.widget.MibevelButton
import br.com.mibevel.utils.ui.widget.MibevelEditText
import com.google.gson.Gson
import br.com.mibevel.base.utils.MibevelUtils
import ui.show
import ui.validate

class ClientAddressChileActivity : MibevelBaseActivity() {

    private var stateInput: AutoCompleteTextView? = null
    private var neighborhoodInput: AutoCompleteTextView? = null
    private var streetInput: MibevelEditText? = null

    private var numberInput: MibevelEditText? = null
    private var complementInput: MibevelEditText? = null
    private var receiverNameInput: MibevelEditText? = null
    private var formLayout: LinearLayout? = null
    private var saveButton: MibevelButton? = null


    /**
     * Address parsed from the intent extra; it stays null when adding a new address or when the
     * extra cannot be parsed.
     */
    private var address: ClientAddress? = null

    /**
     * True only when the intent asks for editing and an address was parsed; it controls the title,
     * the pre-filled fields and the delete menu item.
     */
    private var editMode: Boolean = false
    private var fromCheckout: Boolean = false

    /**
     * Neighborhood entries for the selected region, replaced by setNeighborhoods; the save handler
     * searches them by name for the postal code.
     */
    private var children: List<Children>? = null

    /**
     * Created during field initialization, before onCreate runs; the presenter keeps this activity
     * and reports back through setStates, setNeighborhoods and the loading dialog calls.
     */
    private val presenter: ClientAddressChilePresenter = ClientAddressChilePresenter(this)


    /**
     * Postal code used when the typed neighborhood matches no loaded entry; it stays empty unless
     * edit mode copies the saved address's code.
     */
    private var defaultPostalCode = ""


    companion object {
        const val FLAG_NONE = 0

        @JvmStatic
        fun onRegionSelected(activity: ClientAddressChileActivity, position: Int) {
            activity.presenter.onStateSelected(position)
            activity.neighborhoodInput!!.setText("")
            activity.neighborhoodInput?.apply {
                isEnabled = true
                isFocusable = true
                isClickable = true
                isLongClickable = true
            }
        }

        @JvmStatic
        fun showLayoutIfFilled(activity: ClientAddressChileActivity) {
            if (!activity.stateInput!!.text.isNullOrEmpty()) {
                activity.formLayout!!.show()
            }
        }
        @JvmStatic
        fun validateAndSave(activity: ClientAddressChileActivity) = activity.saveButton!!.callOnClick()
        @JvmStatic
        fun confirmAddressSave(dialog: MibevelDialog, activity: ClientAddressChileActivity) = activity.onDeleteAddressConfirmed(dialog)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_client_address_chile)

        setTitle(R.string.addaddress)
        setDisplayHomeAsUpEnabled(true)

        stateInput = findViewById(R.id.clientAddressChileStateInput)
        neighborhoodInput = findViewById(R.id.clientAddressChileNeighborhoodInput)
        streetInput = findViewById(R.id.clientAddressChileStreetInput)
        numberInput = findViewById(R.id.clientAddressChileNumberInput)
        complementInput = findViewById(R.id.clientAddressChileComplementInput)
        receiverNameInput = findViewById(R.id.clientAddressChileReceiverNameInput)
        saveButton = findViewById(R.id.clientAddressChileSave)
        formLayout = findViewById(R.id.clientAddressChileForm)

        // The position goes to the presenter, which finds the region by that index in its postal
        // code names, the same list it passed to setStates.
        stateInput!!.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            presenter.onStateSelected(position)
            // The previous neighborhood may not belong to the new region, so it is cleared before
            // the new list is used.
            neighborhoodInput!!.setText("")
            neighborhoodInput?.apply {
                isEnabled = true
                isFocusable = true
                isClickable = true
                isLongClickable = true
            }
        }
        stateInput!!.setDropDownBackgroundResource(R.drawable.drop_down_background)
        neighborhoodInput!!.onItemClickListener = AdapterView.OnItemClickListener { _, _, _, _ ->
            // The rest of the form is shown once a state has been chosen
            if (!stateInput!!.text.isNullOrEmpty()) {
                formLayout!!.show()
            }
        }
        saveButton!!.setOnClickListener {
            if (isValid()) {
                val newAddress = ClientAddress()
                val state = stateInput?.text.toString()
                val neighborhood = neighborhoodInput?.text.toString()
                newAddress.state = state
                newAddress.neighborhood = neighborhood
                newAddress.street = streetInput?.text.toString()
                newAddress.number = numberInput?.text.toString()
                newAddress.complement = complementInput?.text.toString()
                newAddress.receiverName = receiverNameInput?.text.toString()
                // The typed neighborhood is matched by exact name, so children [{name "A",
                // postalCode "X"}] with neighborhood "A" gives "X", while "B" or a null list gives
                // defaultPostalCode.
                newAddress.postalCode = children?.firstOrNull { it.name == neighborhood }?.postalCode ?: defaultPostalCode
                presenter.saveAddress(newAddress)
            }
        }

        neighborhoodInput?.apply {
            isEnabled = !editMode
            isFocusable = !editMode
            isClickable = !editMode
            isLongClickable = !editMode
        }

        try {
            // A missing extra is passed to Gson as an empty string; any exception from parsing is
            // swallowed, so address keeps its prior null value.
            address = Gson().fromJson(intent.getStringExtra("ExtraClientAddress") ?: "", ClientAddress::class.java)
        } catch (e: Exception) {
            // an unreadable extra leaves the address null
        }


        // Requiring a parsed address means an edit request with a missing or unreadable address
        // opens the form in add mode.
        editMode = intent.getBooleanExtra("ExtraEditAddress", false) && address != null
        fromCheckout = intent.getBooleanExtra("ExtraIsFromCheckout", false)

        if (editMode) {
            setTitle(R.string.editaddress)
            address?.apply {
                stateInput?.setText(state)
                neighborhoodInput?.setText(neighborhood)

                // Kept so a save without a matching neighborhood entry still carries the stored
                // postal code.
                defaultPostalCode = postalCode ?: ""

                streetInput?.setText(this.street)
                numberInput?.setText(this.number)
                complementInput?.setText(this.complement)
                receiverNameInput?.setText(receiverName)

                // The region is already filled in edit mode, so the form is shown without waiting
                // for a neighborhood pick.
                formLayout!!.show()
            }
        }

        // Passes the possibly null address so the presenter can reuse its ids on save and can tell
        // whether deletion is possible.
        presenter.loadAddressForm(address, fromCheckout)
    }

    private fun isValid(): Boolean {
        // Each result is passed into the next validate call rather than joined with &&, so all
        // three fields are always checked; the method returns the result of the last call.
        var valid = streetInput!!.validate({ it.isNotEmpty() }, true, 2131886695)
        valid = numberInput!!.validate({ it.isNotEmpty() }, valid, 2131886670)
        return receiverNameInput!!.validate({ it.isNotEmpty() }, valid, 2131886681)
    }

    /** Called when the user confirms the deletion of the address. */
    fun onDeleteAddressConfirmed(dialog: MibevelDialog) {
        dialog.dismiss()
        presenter.deleteAddress()
    }

    /**
     * A null list gives an empty adapter and a null stored list, so a later save falls back to
     * defaultPostalCode.
     */
    fun setNeighborhoods(children: List<Children>?) {
        val neighborhoodsAdapter = ArrayAdapter(
                this@ClientAddressChileActivity,
                R.layout.support_simple_spinner_dropdown_item,
                children?.map { it.name } ?: listOf()
        )
        neighborhoodInput!!.setAdapter(neighborhoodsAdapter)
        this.children = children
    }

    fun setStates(states: List<String>) {
        val statesAdapter = ArrayAdapter(
                this@ClientAddressChileActivity,
                R.layout.support_simple_spinner_dropdown_item,
                states
        )
        stateInput!!.setAdapter(statesAdapter)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Delete address menu item
        if (editMode && !fromCheckout) {
            // Added only when editing outside checkout, since deleteAddress does nothing without a
            // saved address.
            val deleteMenuItem = menu.add(br.com.mibevel.cart.R.string.delete_address)
            deleteMenuItem.setIcon(br.com.mibevel.cart.R.drawable.ic_delete)
            deleteMenuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            deleteMenuItem.setOnMenuItemClickListener(MenuActionListener(this, 1))
            tintNavigationIcon(deleteMenuItem)
        }

        // Returning true lets the menu be displayed even when no item was added.
        return true
    }

    override fun onPause() {
        // Analytics and keyboard hiding run before super.onPause, while onResume calls super
        // first.
        AnalyticsHub.onActivityPaused(this)
        MibevelUtils.hideSoftKeyboard(context, toolbar)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHub.onActivityResumed(this)
        AnalyticsHub.trackScreen(this, this.getString(R.string.screen_name_address))
    }


}
