package api

import br.com.mibevel.brandspage.domain.BrandItem
import br.com.mibevel.provider.model.Product
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The store's brand calls: the brands (all, or only those in the spotlight), one brand, and the
 * catalog products of a brand.
 */
interface BrandApi {
    @GET("brands")
    suspend fun getBrandList(@Query("allBrands") allBrands: Boolean): List<BrandItem>

    @GET("brands/{id}")
    suspend fun getBrandDetail(@Path("id") id: Int): BrandItem

    @GET("brands/search")
    suspend fun searchBrands(@Query("query") query: String): List<Product>
}
