/*
 * Holds a version string with a title and message from lowercase JSON keys; all three may be null
 * but must be passed explicitly.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

data class DTOMibevelVersion (
    @SerializedName("version")
    var version: String?,

    @SerializedName("title")
    var title: String?,

    @SerializedName("message")
    var message: String?
) {
    /**
     * String templates print null fields as "null".
     */
    override fun toString(): String {
        return "DTOMibevelVersion(version=$version, title=$title, message=$message)"
    }
}
