/*
 * Shows store locations as a map or a list, and two toolbar icons switch between the views.
 * onCreate reads an optional selected store id, shows a loading dialog and fetches the stores. The
 * storesReturn callback fills storeLocations from the response, or from Cache on HTTP 304, updates
 * distances and opens the map. storeLocations is shared by every path: updateDistanceStores writes
 * each proximity and sorts the list in place. The map fragment gets the list object itself, while
 * the list fragment gets a JSON copy. A permission result with code 50 refreshes the last known
 * location and pushes the list to the map fragment.
 */
package br.com.mibevel.base

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.StoreLocation
import br.com.mibevel.service.singleton.Cache
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.base.MyLocation

import com.google.gson.Gson

import br.com.mibevel.base.utils.CartMessageActivity
import app.store.StoresCallback
import app.store.StoreListLoader
import app.shoppinglist.StoreLocationFragment
import app.shoppinglist.StoreMapFragment

import java.net.HttpURLConnection

open class StoresActivity : CartMessageActivity() {

    companion object {
        private const val ALPHA_DISABLE = 0.3f
        private const val ALPHA_ENABLE = 1.0f
        const val KEY_STORE_ID = "StoreKeyId"
    }

    /**
     * Replaced with a new list by each fetch result, and sorted in place by updateDistanceStores.
     */
    private var storeLocations: MutableList<StoreLocation> = arrayListOf()
    /**
     * Holds the current map fragment, and is null while the list view is shown, so permission
     * results only update a visible map.
     */
    private var listener: StoreFragmentListener? = null

    private var controllerMapStore: ImageView? = null
    private var controllerListStore: ImageView? = null

    /**
     * Used once: the first changeFragmentToMap passes it to the map and then clears it, so later
     * switches back to the map select nothing.
     */
    private var selectedStoreId: Int? = null

    internal var storesReturn: StoresCallback = object : StoresCallback {
        override fun returnSuccess(stores: List<StoreLocation>) {
            dismissLoadingDialog()
            // An empty response is not written to Cache, so stores saved earlier stay there.
            if (stores.isEmpty()) {
                storeLocations = ArrayList()
            } else {
                storeLocations = ArrayList()
                storeLocations.addAll(stores)
                // Saving here is what lets a later 304 response rebuild the list from Cache.
                Cache().saveStores(storeLocations)
                updateDistanceStores()
            }
            changeFragmentToMap()
        }

        override fun returnError(error: MibevelError) {
            dismissLoadingDialog()
            // Codes -3, -2 and -1 each show their own message and close the screen; 304 falls back
            // to the cache; any other code shows the server message and closes.
            when (error.code) {
                -3 -> {
                    Toast.makeText(this@StoresActivity, getString(R.string.error_slug_not_confired),
                        Toast.LENGTH_LONG).show()
                    finish()
                }
                -2 -> {
                    Toast.makeText(this@StoresActivity,
                        getString(R.string.error_key_not_confired), Toast.LENGTH_LONG).show()
                    finish()
                }
                -1 -> {
                    Toast.makeText(this@StoresActivity, getString(R.string.error_no_information),
                        Toast.LENGTH_LONG).show()
                    finish()
                }
                HttpURLConnection.HTTP_NOT_MODIFIED -> {
                    val stores = Cache().stores

                    // A null cache becomes an empty list, and the map then opens with no stores
                    // and no distance pass.
                    storeLocations = stores?.toMutableList() ?: ArrayList()

                    if (storeLocations.isEmpty()) {
                        changeFragmentToMap()
                        return
                    }

                    updateDistanceStores()

                    changeFragmentToMap()
                }
                else -> {
                    Toast.makeText(this@StoresActivity, error.message, Toast.LENGTH_LONG).show()
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.mibevel_store_activity)

        setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.lbl_map)
        findViewById<LinearLayout>(R.id.llStoreBottom).setBackgroundColor(StoreTheme.getInstance().mibevelTheme.navigationBarColor.formattedColor)

        controllerMapStore = findViewById(R.id.imvMapStoreController)
        controllerListStore = findViewById(R.id.imvListStoreController)
        controllerMapStore?.setColorFilter(StoreTheme.getInstance().mibevelTheme.navigationBarItensColor.formattedColor)
        controllerListStore?.setColorFilter(StoreTheme.getInstance().mibevelTheme.navigationBarItensColor.formattedColor)

        controllerMapStore?.setOnClickListener { changeFragmentToMap() }
        controllerListStore?.setOnClickListener { changeFragmentToListStore() }

        if (intent != null) {
            // An extra holding -1 is treated as no selection, the same as no extra at all; for
            // example, StoreKeyId = 7 selects store 7 on the first map.
            if (intent.hasExtra("StoreKeyId")) {
                selectedStoreId = intent.getIntExtra("StoreKeyId", -1)

                if (selectedStoreId == -1) {
                    selectedStoreId = null
                }
            }
        }
        //Carrega a lista de lojas
        showLoadingDialog()
        // Each branch of storesReturn dismisses the loading dialog shown just above.
        StoreListLoader.fetchStores(this, storesReturn)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {

        // The menu is cleared on every preparation, so this screen never shows option items,
        // including ones from parent classes.
        menu.clear()

        return super.onPrepareOptionsMenu(menu)
    }


    private fun changeFragmentToListStore() {

        updateToolbar(StoreType.LIST_STORE)

        // Clearing listener stops the permission handler from casting the list fragment to
        // StoreMapFragment.
        listener = null

        val bundle = Bundle()
        // The list is serialized to JSON at this moment, so distances computed later do not reach
        // an open list view.
        bundle.putString("storeLocation", Gson().toJson(storeLocations))
        val fragmentStore: Fragment = StoreLocationFragment()
        fragmentStore.arguments = bundle
        setFragment(fragmentStore)
    }

    private fun changeFragmentToMap() {
        updateToolbar(StoreType.MAP)

        val fragmentStore =
            StoreMapFragment.newInstance(storeLocations, this.selectedStoreId)
        selectedStoreId = null

        // The only place listener is set, which is why the cast to StoreMapFragment in
        // onRequestPermissionsResult holds.
        listener = fragmentStore

        setFragment(fragmentStore)

    }

    private fun setFragment(a: Fragment) {
        // replace swaps whatever sits in flContentStore and adds no back-stack entry, so Back
        // never steps between map and list.
        doWhenResumed {
            val t = supportFragmentManager.beginTransaction()
            t.replace(R.id.flContentStore, a)
            t.disallowAddToBackStack()
            t.commit()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {

        when (requestCode) {
            50 -> {
                // With localization disabled the location lookup is skipped, but the map still
                // receives the current list below.
                if (!StoreConfig.getBoolean(ConfigurationEnum.disableAppLocalization)) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        val locationManager =
                            this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        val criteria = Criteria()

                        // The first try uses an enabled provider that gives fine accuracy at low
                        // power. If that provider has no last known location, a coarse one is
                        // tried. A null provider makes the !! throw, and that is caught and logged
                        // below.
                        criteria.powerRequirement = Criteria.POWER_LOW
                        criteria.accuracy = Criteria.ACCURACY_FINE
                        try {
                            var strLocationProvider = locationManager.getBestProvider(criteria, true)
                            var location: Location? =
                                locationManager.getLastKnownLocation(strLocationProvider!!)

                            if (location == null) {
                                val criteriaCoarse = Criteria()
                                criteriaCoarse.powerRequirement = Criteria.POWER_LOW
                                criteriaCoarse.accuracy = Criteria.ACCURACY_COARSE
                                strLocationProvider = locationManager.getBestProvider(criteriaCoarse,
                                    true)
                                location = locationManager.getLastKnownLocation(strLocationProvider!!)
                            }
                            MyLocation.setLocation(location)
                        } catch (ex: Exception) {
                            Log.e("error Location", "error get Location: ${ex.message}")
                        }
                        // Runs even when the lookup failed; without a real location it just
                        // registers to run again later.
                        updateDistanceStores()
                    }

                }
                listener?.let { (it as StoreMapFragment).setStoreLocations(storeLocations) }
            }
        }

    }

    open fun updateDistanceStores() {
        // Without a real location it registers a listener that calls this method again when one
        // arrives, and returns now with every proximity unchanged.
        if (!MyLocation.isRealLocation()) {
            MyLocation.registerForRealLocation(object : MyLocation.Listener {
                override fun onLocation(location: Location?) {
                    updateDistanceStores()
                }
            })
            return
        }
        if (storeLocations.isNotEmpty()) {
            for (i in 0 until storeLocations.size) {
                val location = storeLocations[i].asAndroidLocation
                // Distance is kept as text, for example a value of 1520.5 becomes "1520.5".
                val tempProximity = MyLocation.getDistanceTo(location).toString()
                storeLocations[i].proximity = tempProximity
            }
            // The order comes from StoreLocation's own comparison, and the map fragment sees it
            // because it shares this list object.
            storeLocations.sort()
        }
    }

    /**
     * The active mode's icon is fully opaque and not clickable, while the other icon is dimmed to
     * 0.3 and clickable, so tapping the current mode does nothing.
     */
    private fun updateToolbar(type: StoreType) {
        when (type) {
            StoresActivity.StoreType.MAP -> {
                setTitle(R.string.lbl_map)
                controllerMapStore?.isClickable = false
                controllerMapStore?.alpha = 1f
                controllerListStore?.isClickable = true
                controllerListStore?.alpha = 0.3f
            }
            StoresActivity.StoreType.LIST_STORE -> {
                setTitle(R.string.lbl_list_store)
                controllerMapStore?.isClickable = true
                controllerMapStore?.alpha = 0.3f
                controllerListStore?.isClickable = false
                controllerListStore?.alpha = 1f
            }
        }
    }

    /**
     * Has no members; it only types the listener field that holds the map fragment.
     */
    interface StoreFragmentListener

    private enum class StoreType {
        MAP,
        LIST_STORE
    }

}
