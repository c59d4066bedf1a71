/*
 * Lets the user choose a pickup store through three chained spinners, state then city then store,
 * and shows the chosen store's name, address, instructions and map pin. Each selection asks the
 * presenter for the next level or clears it, and the presenter replies through the show callbacks,
 * which replace stateOptions, cityOptions or stores. Every spinner has a placeholder at position
 * 0, so position p maps to list index p - 1. Confirming checks all three choices and passes the
 * store's freight and the intent's FreightBySeller to the presenter.
 */
package br.com.mibevel.checkout.pickuppoint.presentation.selectstore

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import br.com.mibevel.provider.model.FreightBySeller
import br.com.mibevel.provider.model.StoreLocation
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.widget.MibevelButton
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import ui.ViewVisibility

class PickUpPointSelectStoreActivity : MibevelBaseActivity(), StoreSelectView {

    /**
     * Created with this activity as its view before onCreate runs.
     */
    protected val presenter: StorePickUpPresenter = StorePickUpPresenter(this)
    private val finishButton: MibevelButton by lazy { findViewById<MibevelButton>(R.id.pick_up_point_select_store_finish)!! }
    private val spinnerStates: Spinner by lazy { findViewById<Spinner>(R.id.pick_up_point_state_spinner) }
    private val spinnerCities: Spinner by lazy { findViewById<Spinner>(R.id.pick_up_point_city_spinner) }
    private val spinnerStores: Spinner by lazy { findViewById<Spinner>(R.id.pick_up_point_store_spinner) }
    private val storeContainer: View by lazy { findViewById<View>(R.id.pick_up_point_store_container) }
    private val storeName: TextView by lazy { findViewById<TextView>(R.id.pick_up_point_store_name) }
    private val storeAddress: TextView by lazy { findViewById<TextView>(R.id.pick_up_point_store_address) }
    private val storeDescription: TextView by lazy { findViewById<TextView>(R.id.pick_up_point_store_description) }
    private val storeMapContainer: View by lazy { findViewById<View>(R.id.pick_up_point_store_map_container) }
    private val storeMapLoading: View by lazy { findViewById<View>(R.id.pick_up_point_loading) }

    /**
     * Null until getMapAsync delivers the map; while it is null, store details are shown without
     * the map.
     */
    private var googleMap: GoogleMap? = null
    private var marker: Marker? = null
    private var stateOptions: List<String> = listOf()
    private var cityOptions: List<String> = listOf()
    private var stores: List<StoreLocation> = listOf()
    /**
     * Decoded from the intent in onCreate; when it is absent, confirming a complete selection does
     * not reach the presenter.
     */
    private var freightBySeller: FreightBySeller? = null

    /**
     * Replaces the store list and rebuilds the spinner as the placeholder followed by the store
     * names, so position p shows stores[p - 1].
     */
    override fun showStoreLocations(stores: List<StoreLocation>) {
        this.stores = stores
        val spinnerOptions = arrayListOf<String>(getString(R.string.label_select_store))
        spinnerOptions += stores.map { it.name }
        spinnerStores.adapter = StoreSpinnerAdapter(this, spinnerOptions)

        // With a single store, e.g. [A] giving options [prompt, A], position 1 is preselected so
        // the user need not pick it, and the store listener then shows its details.
        if (stores.size == 1) {
            spinnerStores.setSelection(1)
        }
    }

    override fun showCities(cities: List<String>) {
        cityOptions = cities
        val spinnerOptions = arrayListOf<String>(getString(R.string.label_select_city))
        spinnerOptions += cities
        spinnerCities.adapter = StoreSpinnerAdapter(this, spinnerOptions)

        if (cities.size == 1) {
            spinnerCities.setSelection(1)
        }
    }

    override fun showStates(states: List<String>) {
        stateOptions = states
        val spinnerOptions = arrayListOf<String>(getString(R.string.label_select_state))
        spinnerOptions += states
        spinnerStates.adapter = StoreSpinnerAdapter(this, spinnerOptions)

        if (states.size == 1) {
            spinnerStates.setSelection(1)
        }
    }

    /**
     * Ends the screen reporting RESULT_OK with no data attached.
     */
    override fun showEmptyState() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_pickuppoint_select_store)
        setTitle(R.string.pick_up_point_select_store)

        setDisplayHomeAsUpEnabled(true)

        // The extra holds FreightBySeller as JSON, and Gson turns it into the object later passed
        // to start and selectStore.
        if (intent.hasExtra("MultipleSellers")) {
            val fbs = intent.getStringExtra("MultipleSellers")
            freightBySeller = Gson().fromJson(fbs, FreightBySeller::class.java)
        }

        finishButton.setOnClickListener { confirmSelection() }

        // Seeds each spinner with only its placeholder before the listeners are attached and
        // before the presenter supplies any data.
        showStates(listOf())
        showCities(listOf())
        showStoreLocations(listOf())

        // Position 0 of each spinner is the placeholder prompt, so options are offset by one
        spinnerStates.onItemSelectedListener = object : SpinnerItemSelectedListener() {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 (the placeholder) empties the city spinner, and the upper bound keeps
                // position - 1 a valid index into stateOptions.
                if (position <= 0 || position > stateOptions.size) {
                    showCities(listOf())
                } else {
                    val state = stateOptions[position - 1]
                    presenter.loadCities(state)
                }
            }
        }

        spinnerCities.onItemSelectedListener = object : SpinnerItemSelectedListener() {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position <= 0 || position > cityOptions.size) {
                    showStoreLocations(listOf())
                } else {
                    val city = cityOptions[position - 1]
                    presenter.loadStores(city)
                }
            }
        }

        spinnerStores.onItemSelectedListener = object : SpinnerItemSelectedListener() {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Choosing the placeholder hides the store panel; a real store fills it from
                // stores[position - 1].
                if (position <= 0 || position > stores.size) {
                    hideStoreDetails()
                } else {
                    val store = stores[position - 1]
                    showStoreDetails(store)
                }
            }
        }

        // The fragment may be missing from the layout, in which case no map is requested and
        // googleMap stays null.
        val map = supportFragmentManager.findFragmentById(R.id.pick_up_point_store_map) as SupportMapFragment?
        map?.getMapAsync { onMapReady(it) }

        // Called last so that the first state list arrives after every listener is in place.
        presenter.start(freightBySeller)
    }

    private fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        ViewVisibility.hide(storeMapLoading)
    }

    private fun showStoreDetails(store: StoreLocation) {
        ViewVisibility.show(storeContainer)
        // The map is shown only when it is ready and both coordinates are non-zero; a null
        // coordinate counts as 0, so latitude -23.5 with a null longitude hides the map.
        this.googleMap?.run {
            val lat = store.latitude ?: 0F
            val lng = store.longitude ?: 0F
            if (lat != 0F && lng != 0F) {
                ViewVisibility.show(storeMapContainer)
                moveCameraToStore(this, store.latitude.toDouble(), store.longitude.toDouble())
            } else {
                ViewVisibility.hide(storeMapContainer)
            }
        } ?: ViewVisibility.hide(storeMapContainer)

        storeName.text = store.name
        // The address line prefers the plain address, falls back to addressInfo formatted by
        // getStringAddress, and is hidden when neither exists.
        if (!store.address.isNullOrEmpty()) {
            ViewVisibility.show(storeAddress)
            storeAddress.text = store.address
        } else if (store.addressInfo == null) {
            ViewVisibility.hide(storeAddress)
        } else {
            ViewVisibility.show(storeAddress)
            storeAddress.text = store.addressInfo.getStringAddress()
        }

        if (!store.instructions.isNullOrEmpty()) {
            ViewVisibility.show(storeDescription)
            storeDescription.text = store.instructions
        } else {
            ViewVisibility.hide(storeDescription)
        }
    }

    private fun moveCameraToStore(map: GoogleMap, lat: Double, lng: Double) {
        // Removing the previous pin first leaves a single marker on the map; the camera jumps to
        // the store without animation.
        this.marker?.remove()
        val latLng = LatLng(lat, lng)
        map.moveCamera(CameraUpdateFactory.newLatLng(latLng))
        val marker = MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_pickup_point))
        this.marker = map.addMarker(marker)
    }

    private fun hideStoreDetails() {
        ViewVisibility.hide(storeContainer)
    }

    /**
     * Validates in the order state, city, store and reports only the first spinner still on its
     * placeholder, using that spinner's prompt text as the error message.
     */
    private fun confirmSelection() {
        val fbs = freightBySeller
        var showError = true
        val error = when {
            spinnerStates.selectedItemPosition == 0 -> getString(R.string.label_select_state)
            spinnerCities.selectedItemPosition == 0 -> getString(R.string.label_select_city)
            spinnerStores.selectedItemPosition == 0 -> getString(R.string.label_select_store)
            else -> {
                showError = false
                ""
            }
        }

        if (showError) {
            MibevelDialog(this, MibevelDialog.Type.ERROR).apply {
                setTitle(R.string.error_dialog_title)
                updateMessage(error)
                show()
            }
        }

        // Runs only when every spinner holds a real choice; e.g. store position 3 selects
        // stores[2], whose freight goes to the presenter.
        if (!showError && fbs != null) {
            val index = spinnerStores.selectedItemPosition
            val store = stores[index - 1]
            presenter.selectStore(fbs, store.freight)
        }
    }

    /**
     * Gives an empty onNothingSelected so the spinner listeners only override onItemSelected.
     */
    private abstract class SpinnerItemSelectedListener : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    companion object {
        /**
         * Exposes the private confirmSelection as a static call that takes the activity instance.
         */
        @JvmStatic
        fun confirmSelection(activity: PickUpPointSelectStoreActivity) = activity.confirmSelection()
    }
}
