/*
 * Holds one named attachment with a placeholder and its text, all non-null.
 */
package br.com.mibevel.provider.model

data class Attachment(
    val name: String,
    val placeholder: String,
    val text: String
)
