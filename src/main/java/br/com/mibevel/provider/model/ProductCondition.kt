/*
 * Name and value pair; both are optional and default to null.
 */
package br.com.mibevel.provider.model

data class ProductCondition(
        val name: String? = null,
        val value: String? = null
)
