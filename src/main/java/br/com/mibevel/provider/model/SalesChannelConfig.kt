/*
 * Display content for a sales channel, mapped by Gson; every field is nullable because any key may
 * be missing.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

data class SalesChannelConfig (
    @SerializedName("Title") var title: String?,
    @SerializedName("SubTitle") var subtitle: String?,
    @SerializedName("Image") var image: String?,
    @SerializedName("Content") var description: String?,
    @SerializedName("ShortDescription") var shortDescription: String?,
    @SerializedName("ButtonName") var button: String?
)
