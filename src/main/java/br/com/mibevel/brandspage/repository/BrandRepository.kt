/*
 * Fetches brand data through a BrandApi built from the shared ApiClient and reshapes it for the
 * brands page. Brand lists from getBrandList are filtered to featured items and sorted by
 * BrandComparator. Detail and search calls go to the API on every request, with nothing cached
 * here.
 */
package br.com.mibevel.brandspage.repository

import app.api2.ApiClient
import app.util.comparison.ComparisonUtils
import br.com.mibevel.brandspage.domain.BrandItem
import br.com.mibevel.brandspage.domain.BrandWithSections
import api.BrandApi
import br.com.mibevel.provider.model.Product

class BrandRepository {
    private val brandApi = ApiClient.instance.create(BrandApi::class.java)

    private suspend fun getBrandList(allBrands: Boolean): List<BrandItem> {
        val brands = brandApi.getBrandList(allBrands)

        return brands.map {
            it.copy()
        }
    }

    suspend fun getBrandActiveList(allBrands: Boolean): List<BrandItem> {
        return getBrandList(allBrands).filter {
            it.featured
        }.sortedWith(BrandComparator())
    }

    suspend fun getBrandDetail(id: Int): BrandWithSections {
        val brand = brandApi.getBrandDetail(id)

        // Only the name from the API response is carried into a fresh BrandWithSections.
        return BrandWithSections().apply { setName(brand.getName()) }
    }

    suspend fun searchBrands(query: String): List<Product> {
        return brandApi.searchBrands(query)
    }

    class BrandComparator : Comparator<BrandItem> {
        override fun compare(first: BrandItem, second: BrandItem): Int {
            return ComparisonUtils.compare(first.sortKey(), second.sortKey())
        }
    }
}
