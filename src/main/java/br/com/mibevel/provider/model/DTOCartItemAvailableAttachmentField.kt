/*
 * Describes one input field of an attachment; its character limit arrives as a string under the
 * JSON key "MaxCaracters".
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DTOCartItemAvailableAttachmentField (
    @SerializedName("Name")
    var name: String? = null,

    @SerializedName("MaxCaracters")
    var maxCharacter: String? = null) : Serializable
