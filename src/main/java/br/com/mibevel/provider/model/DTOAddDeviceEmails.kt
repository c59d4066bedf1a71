/*
 * Gson payload linking a list of email addresses to one device id.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

data class DTOAddDeviceEmails(

		@SerializedName("Emails")
		var emails: ArrayList<String>,

		@SerializedName("DeviceId")
		var deviceId: String
)
