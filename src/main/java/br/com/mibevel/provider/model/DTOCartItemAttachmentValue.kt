/*
 * Carries one attachment name and value, mapped by Gson from the capitalized JSON keys "Name" and
 * "Value".
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DTOCartItemAttachmentValue(
        @SerializedName("Name")
        var name: String? = null,

        @SerializedName("Value")
        var value: String? = null) : Serializable
