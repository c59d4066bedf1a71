/*
 * Gson model holding a numeric Code and a text Message from JSON.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

data class MessageCheckout(
    @SerializedName("Code")
    val code: Int,
    @SerializedName("Message")
    val message: String
)
