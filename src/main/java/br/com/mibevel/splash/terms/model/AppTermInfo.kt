/*
 * Gson model of the access-terms configuration: term version and HTML body.
 */
package br.com.mibevel.splash.terms.model

import com.google.gson.annotations.SerializedName

data class AppTermInfo (
	@SerializedName("TermVersion") var version: String?,
	@SerializedName("HtmlString") var html: String?
)
