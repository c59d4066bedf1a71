/*
 * Request body naming an account and a cart, which Gson writes as AccountId and CartId.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

data class RequestCardRemove(
        @SerializedName("AccountId") val accountId: String,
        @SerializedName("CartId") val cartId: String
)
