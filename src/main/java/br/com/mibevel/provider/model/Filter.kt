/*
 * Immutable holder of filter criteria: average-ticket bounds, a birthday flag, age and date
 * ranges, platform and sex.
 */
package br.com.mibevel.provider.model

data class Filter (

	val Averageticketlessthan : Float,
	val Averageticketmorethan : Float,
	val Birthday : Boolean,
	val EndAge : String,
	val EndDate : String,
	val Id : Int,
	val Name : Any,
	val Platform : Int,
	val Sex : Int,
	val StartAge : String? = null,
	val StartDate : String? = null
)
