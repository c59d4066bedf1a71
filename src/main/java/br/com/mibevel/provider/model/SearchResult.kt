/*
 * One page of a search response: paging numbers, the products and terms found, and a facet flag.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

data class SearchResult(
        @SerializedName("Size") var size: Int? = null,
        @SerializedName("Offset") var offset: Int? = null,
        @SerializedName("Total") var total: Int? = null,
        @SerializedName("ApiQuery") var apiQuery: String? = null,
        @SerializedName("Products") var products: List<Product>? = null,
        @SerializedName("Terms") var terms: List<String>? = null,
        @SerializedName("HasFacet") var hasFacet: Boolean = false
)
