/*
 * Immutable holder of item attachments for a cart and a position.
 */
package br.com.mibevel.provider.model

data class GiftAttachment (

	val Attachments : List<DTOCartItemAttachment>,
	val CartId : String,
	val Position : Int
)
