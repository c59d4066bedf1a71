/*
 * Serializable holder of a cart id, position and price, both numbers defaulting to zero.
 */
package br.com.mibevel.provider.model

import java.io.Serializable

data class ChangePrice(
		var CartId: String?,
		var Position: Int = 0,
		var Price: Float = 0f) : Serializable
