/*
 * Wraps a list of SKU id strings, serialized by Gson under the key "skuIds".
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

data class DTOProductQuantity(
        @SerializedName("skuIds")
        var skuList : List<String>
) {

    /**
     * The list prints in its own bracketed form, for example [a, b].
     */
    override fun toString(): String {
        return "DTOProductQuantity(skuList=" + skuList + ")"
    }

}
