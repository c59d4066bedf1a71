/*
 * Plain value pairing a name with a postal code.
 */
package br.com.mibevel.provider.model

data class Children(

	val name: String,

	val postalCode: String
)
