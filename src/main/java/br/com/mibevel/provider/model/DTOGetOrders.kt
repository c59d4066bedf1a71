/*
 * Request body for fetching one page of orders along with the client token; neither field has a
 * default.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

open class DTOGetOrders(
    @SerializedName("ClientToken")
    var clientToken: String,

    @SerializedName("Page")
    var page: Int
)
