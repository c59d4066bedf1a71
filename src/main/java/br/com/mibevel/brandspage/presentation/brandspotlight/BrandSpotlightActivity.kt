/*
 * Shows the spotlight brands in a two-column grid. onCreate wires the list and the see-all button,
 * then loadBrands fetches the brands in a lifecycle coroutine and feeds the adapter. A chosen
 * brand arrives in onSpotlightSelected and opens BrandPageActivity.
 */
package br.com.mibevel.brandspage.presentation.brandspotlight

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.brandspage.ui.BrandSpotlightAdapter
import br.com.mibevel.brandspage.R
import br.com.mibevel.brandspage.domain.BrandItem
import br.com.mibevel.brandspage.presentation.brandlist.BrandListActivity
import br.com.mibevel.brandspage.presentation.brandpage.BrandPageActivity
import br.com.mibevel.brandspage.repository.BrandRepository
import br.com.mibevel.utils.ui.MibevelBaseActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.hide

/**
 * The store's brands in the spotlight (BRANDS_PAGE); a brand opens its page, "see all" the brand list.
 */
class BrandSpotlightActivity : MibevelBaseActivity(), BrandSpotlightListener {

    /**
     * Static entry to the private loadBrands for Java callers; each call launches another fetch.
     */
    companion object {
        @JvmStatic
        fun loadBrands(activity: BrandSpotlightActivity) = activity.loadBrands()
    }

    /**
     * Created on first access, which is the list setup in onCreate.
     */
    private val adapter by lazy { BrandSpotlightAdapter(this) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand_spotlight)
        setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.brands_spotlight)

        val list = findViewById<RecyclerView>(R.id.brandspotlight_list)
        list.layoutManager = GridLayoutManager(this, 2)
        list.adapter = adapter
        // No flags: the brand list opens on top of the spotlight.
        findViewById<View>(R.id.brandspotlight_see_all).setOnClickListener {
            startActivity(Intent(this, BrandListActivity::class.java))
        }
        loadBrands()
    }

    private fun loadBrands() {
        // Retrofit's suspend calls don't block, so the load starts on the main thread.
        lifecycleScope.launch(Dispatchers.Main) {
            val brands = try {
                // Asks with false, where the brand list asks with true. Failures other than
                // cancellation leave an empty grid.
                BrandRepository().getBrandActiveList(false)
            } catch (e: CancellationException) {
                // Rethrown so that a cancelled scope stops here instead of updating the views.
                throw e
            } catch (e: Exception) {
                emptyList()
            }
            // Runs after success or failure, so the loading view hides either way.
            findViewById<View>(R.id.brandspotlight_loading).hide()
            adapter.setItems(brands)
        }
    }

    override fun onSpotlightSelected(brand: BrandItem) {
        // Same extra as the brand list: the brand's getPosition() value under EXTRA_BRAND_ID.
        startActivity(Intent(this, BrandPageActivity::class.java).putExtra(BrandPageActivity.EXTRA_BRAND_ID, brand.getPosition()))
    }
}
