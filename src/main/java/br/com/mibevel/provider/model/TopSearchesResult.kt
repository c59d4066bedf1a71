/*
 * Wraps the list of top search terms, each with its count.
 */
package br.com.mibevel.provider.model

data class TopSearchesResult(
    val searches: List<TopSearchResult>
)
