/*
 * Stock balance for one warehouse: reserved and total quantities, with the warehouse's id, name
 * and address.
 */
package br.com.mibevel.provider.model

data class BalanceItem(
    val reservedQuantity: Int,
    val totalQuantity: Int,
    val warehouseAddress: String,
    val warehouseId: String,
    val warehouseName: String
)
