/*
 * Wraps a non-null list of Attachment entries in a single field.
 */
package br.com.mibevel.provider.model

data class Attachments(
    val attachments: List<Attachment>
)
