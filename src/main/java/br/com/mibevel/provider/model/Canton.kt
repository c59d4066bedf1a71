/*
 * Plain value pairing a canton name with its parish names.
 */
package br.com.mibevel.provider.model

data class Canton(
    val name: String,
    val parishes: List<String>
)
