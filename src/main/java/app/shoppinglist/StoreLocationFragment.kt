/*
 * Shows store locations passed as a JSON string in the fragment arguments and lets the user filter
 * them through a search menu item. onCreateView parses the JSON into storeLocations, sorts it by
 * ordenation when fine location permission is missing, and hands it to the adapter.
 * onPrepareOptionsMenu inflates the search menu, and its submit handler filters storeLocations and
 * replaces the adapter's list.
 */
package app.shoppinglist

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsHub
import app.util.comparison.ComparisonUtils
import br.com.mibevel.base.adapter.StoreLocationAdapter
import br.com.mibevel.provider.model.StoreLocation
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.MibevelBaseFragment
import br.com.mibevel.utils.ui.helper.PermissionHelper
import br.com.mibevel.utils.ui.helper.SearchMenuHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.Normalizer
import java.util.Locale

class StoreLocationFragment : MibevelBaseFragment() {

    private var recyclerView: RecyclerView? = null
    private var adapter: StoreLocationAdapter? = null
    private var searchHelper: SearchMenuHelper? = null

    /**
     * Full, unfiltered list; the search filter reads it but never changes it.
     */
    private var storeLocations: List<StoreLocation> = ArrayList()

    /**
     * Orders stores by ordenation through ComparisonUtils.compare; onCreateView uses it only when
     * fine location permission is missing.
     */
    internal class OrdenationComparator : Comparator<StoreLocation> {

        override fun compare(s1: StoreLocation, s2: StoreLocation): Int {

            return ComparisonUtils.compare(s1.ordenation, s2.ordenation)

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_store_location, container, false)

        this.recyclerView = view.findViewById<View>(R.id.store_location_fragment_list) as RecyclerView

        var bundle: Bundle? = null

        if (arguments != null) {
            bundle = arguments
        }

        // A missing or empty "storeLocation" argument leaves storeLocations as the empty list, so
        // the adapter shows nothing.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("storeLocation"))) {

            val gson = Gson()
            // The TypeToken keeps the generic List<StoreLocation> type, so Gson builds
            // StoreLocation objects instead of maps.
            val listType = object : TypeToken<List<StoreLocation>>() {}.type

            this.storeLocations = gson.fromJson<List<StoreLocation>>(bundle.getString("storeLocation"), listType)
        }

        this.adapter = StoreLocationAdapter(context)

        recyclerView?.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter

        // With permission granted, stores keep their JSON order; sortedWith returns a new list
        // rather than sorting in place.
        if (!PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            this.storeLocations = this.storeLocations.sortedWith(OrdenationComparator())
        }

        this.adapter?.setLocations(this.storeLocations)

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        this.setHasOptionsMenu(true)

    }

    override fun onResume() {
        super.onResume()

        context?.let { AnalyticsHub.onActivityResumed(it) }
    }

    override fun onPause() {
        super.onPause()

        context?.let { AnalyticsHub.onActivityPaused(it) }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {

        // Clearing first keeps repeated calls from stacking duplicate menu items.
        menu.clear()

        activity?.menuInflater?.inflate(R.menu.flow_menu_search, menu)

        val shopping_list_add = menu.findItem(R.id.menu_item_shopping_list_add)
        shopping_list_add?.isVisible = false
        val search = menu.findItem(R.id.menu_item_search)

        searchHelper = SearchMenuHelper(activity as? MibevelBaseActivity, search)
        (activity as MibevelBaseActivity).tintNavigationIcon(search)

        val searchView = searchHelper?.searchView
        searchView?.queryHint = getString(R.string.shopping_list_base_lookfor_product)

        searchHelper?.setQueryListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(string: String): Boolean {

                val filtered: MutableList<StoreLocation> = ArrayList()

                // Each submit filters the full storeLocations, not the list on screen, so a new
                // query can widen the results again.
                for (compareStoreLocation in storeLocations) {

                    var hasName = false

                    if (!TextUtils.isEmpty(compareStoreLocation.name)) {
                        hasName = matchesNormalized(compareStoreLocation.name, string)
                    }

                    // A store matches when its non-empty name or address contains the query after
                    // normalization, e.g. query "Sao" matches name "São Paulo", since both become
                    // "sao…".
                    if (hasName || (!TextUtils.isEmpty(compareStoreLocation.address) && matchesNormalized(compareStoreLocation.address, string))) {

                        filtered.add(compareStoreLocation)

                    }

                }

                adapter?.setLocations(filtered)

                return true
            }

            override fun onQueryTextChange(query: String): Boolean {
                // Filtering happens only on submit; submitting an empty query matches every store
                // with a non-empty name or address.
                return false
            }
        })

    }

    /**
     * NFD splits accented letters into a base letter plus a combining mark, and the regex drops
     * every non-ASCII char. Both sides are then lowercased with the default locale before a
     * substring check, so the match ignores case and accents.
     */
    private fun matchesNormalized(base: String, variable: String): Boolean {
        val normalizedName = Normalizer.normalize(base, Normalizer.Form.NFD).replace("[^\\p{ASCII}]".toRegex(), "").lowercase(Locale.getDefault())
        val normalizedQuery = Normalizer.normalize(variable, Normalizer.Form.NFD).replace("[^\\p{ASCII}]".toRegex(), "").lowercase(Locale.getDefault())

        return normalizedName.contains(normalizedQuery)
    }

    companion object {
        /**
         * Posição default das lojas
         */
        const val DEFAULT_POSITION = 0
    }
}
