/*
 * Gson-mapped video entry pairing a numeric Id with its Url string.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

data class BannerVideo(

	@SerializedName("Id")
	val id: Int,

	@SerializedName("Url")
	val url: String
)
