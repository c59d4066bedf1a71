/*
 * Fetches a brand and then its products from the repository for the brand page, and hands the
 * results to the view. retry loads the brand whose id came with the activity's intent and keeps
 * it. load must follow, since it searches by the stored brand's name and attaches the results as
 * the brand's sections. Both start a coroutine on the main dispatcher and report failures or
 * missing input through showError.
 */
package br.com.mibevel.brandspage.presentation.brandpage

import android.content.Context
import br.com.mibevel.brandspage.R
import br.com.mibevel.brandspage.domain.BrandWithSections
import br.com.mibevel.brandspage.repository.BrandRepository
import br.com.mibevel.service.MibevelApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BrandPagePresenter(view: BrandPageActivity) : BrandPageActions {

    val view: BrandPageView = view
    /**
     * -1 marks a missing extra; retry treats any negative id as no brand selected.
     */
    private val brandId = view.intent.getIntExtra(BrandPageActivity.EXTRA_BRAND_ID, -1)
    private val repository = BrandRepository()
    private var brand: BrandWithSections? = null


    /**
     * Loads the products of the loaded brand; without a brand name there is nothing to search.
     */
    override fun load() {
        val name = brand?.getName()
        if (!name.isNullOrEmpty()) {
            CoroutineScope(Dispatchers.Main).launch { loadProductList(name) }
            return
        }
        val errorMessage = (MibevelApplication.getInstance() as Context).getString(R.string.no_brand_name_selected)
        view.showError(errorMessage)
    }

    /**
     * Loads the brand the screen was opened for; without one there is nothing to load.
     */
    override fun retry() {
        if (brandId >= 0) {
            CoroutineScope(Dispatchers.Main).launch { loadBrand(brandId) }
            return
        }
        val errorMessage = (MibevelApplication.getInstance() as Context).getString(R.string.no_brand_selected)
        view.showError(errorMessage)
    }

    override fun onClose() {}

    suspend fun loadBrand(brandId: Int) {
        try {
            // Kept so that load can later search by this brand's name.
            brand = repository.getBrandDetail(brandId)
            withContext(Dispatchers.Main) {
                view.showBrandDetails(brand!!)
            }
        } catch (err: Throwable) {
            // A throwable without a message yields an empty error text.
            view.showError(err.message ?: "")
        }
    }

    suspend fun loadProductList(brandName: String) {
        try {
            val list = repository.searchBrands(brandName)
            // With no stored brand the search results are dropped and the view receives an empty
            // list.
            brand?.setSections(list)
            withContext(Dispatchers.Main) {
                view.showBrands(brand?.getSections() ?: emptyList())
            }
        } catch (err: Throwable) {
            view.showError(err.message ?: "")
        }
    }
}
