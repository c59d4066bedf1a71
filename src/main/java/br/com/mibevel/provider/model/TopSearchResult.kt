/*
 * One popular search term, read from the JSON key "term", with its count.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

data class TopSearchResult(
        @SerializedName("term")
        val name: String,
        val count: Int
)
