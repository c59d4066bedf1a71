/*
 * Names a postal code entry and holds its list of Children.
 */
package br.com.mibevel.provider.model

data class PostalCode (
        val children: List<Children>,
        val name: String
)
