/*
 * Pairs a SKU id with its list of balance items.
 */
package br.com.mibevel.provider.model

data class LocationProductResult(
    val balance: List<BalanceItem>,
    val skuId: String)
