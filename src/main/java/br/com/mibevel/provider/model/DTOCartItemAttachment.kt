/*
 * Serializable, Gson-mapped cart item attachment with a type, a name and a list of values.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DTOCartItemAttachment(
        @SerializedName("Type")
        var type: Int = -1,
        @SerializedName("Name")
        var name: String? = null,
        @SerializedName("Values")
        var values: List<DTOCartItemAttachmentValue>? = null
) : Serializable
