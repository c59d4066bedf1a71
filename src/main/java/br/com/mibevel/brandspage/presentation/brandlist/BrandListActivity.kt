/*
 * Shows all active brands. onCreate sets up the list and calls load, which fetches the brands in a
 * lifecycle coroutine and hands them to the adapter. Choosing a brand opens BrandPageActivity, and
 * the companion's static helpers clear the filter or rerun the load.
 */
package br.com.mibevel.brandspage.presentation.brandlist

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.brandspage.ui.BrandListAdapter
import br.com.mibevel.brandspage.R
import br.com.mibevel.brandspage.domain.BrandItem
import br.com.mibevel.brandspage.presentation.brandpage.BrandPageActivity
import br.com.mibevel.brandspage.repository.BrandRepository
import br.com.mibevel.utils.ui.MibevelBaseActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.hide

/**
 * The store's brands in alphabetical sections (BRANDS_LIST); a brand opens its page.
 */
class BrandListActivity : MibevelBaseActivity(), BrandListListener {

    private val adapter by lazy { BrandListAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand_list)
        setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.brands_list)

        val list = findViewById<RecyclerView>(R.id.brandlist_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        load()
    }


    private fun load() {
        // Retrofit's suspend calls don't block, so the load starts on the main thread.
        lifecycleScope.launch(Dispatchers.Main) {
            val brands = try {
                // Asks with true, where the spotlight asks with false. Failures other than
                // cancellation become an empty list.
                BrandRepository().getBrandActiveList(true)
            } catch (e: CancellationException) {
                // Rethrown so that a cancelled scope ends the coroutine without touching the
                // views.
                throw e
            } catch (e: Exception) {
                emptyList()
            }
            // Reached after success or failure, so the spinner goes away either way.
            findViewById<View>(R.id.brandlist_loading).hide()
            adapter.setItems(brands)
        }
    }

    override fun onBrandSelected(brand: BrandItem) {
        // Passes the brand's getPosition() value as EXTRA_BRAND_ID.
        startActivity(Intent(this, BrandPageActivity::class.java).putExtra(BrandPageActivity.EXTRA_BRAND_ID, brand.getPosition()))
    }

    /**
     * clearSearch ignores its view and filters with an empty query; each retryLoad call launches a
     * fresh load.
     */
    companion object {
        @JvmStatic
        fun clearSearch(activity: BrandListActivity, view: View?) = activity.adapter.filter("")
        @JvmStatic
        fun retryLoad(activity: BrandListActivity) = activity.load()
    }
}
