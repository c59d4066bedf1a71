/*
 * Gson model holding an optional list of banks read from the Banks key, null by default.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

data class BanksInfo(
    @SerializedName("Banks")
    val banks: List<BanksItem>? = null
)
