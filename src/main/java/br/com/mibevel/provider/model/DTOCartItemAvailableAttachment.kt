/*
 * Describes an attachment that a cart item can take, with its required flag and the list of fields
 * to fill, as Gson reads it from JSON.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DTOCartItemAvailableAttachment (
        @SerializedName("Id")
        var id: Int = -1,

        @SerializedName("Name")
        var name: String? = null,

        @SerializedName("Required")
        var required : Boolean = false,

        @SerializedName("Fields")
        var fields: List<DTOCartItemAvailableAttachmentField>? = null
) : Serializable
