/*
 * Holds one fixed price entry, with numeric fields defaulting to zero.
 */
package unnamed

data class PricesFixedReturnItem(

	val dateRange: Any? = null,
	val listPrice: Double = 0.0,
	val minQuantity: Int = 0,
	val tradePolicyId: Any? = null,
	val value: Double = 0.0
)
