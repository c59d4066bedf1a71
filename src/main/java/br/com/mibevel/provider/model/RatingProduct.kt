/*
 * Holds an average rating and a count, each null when absent from the JSON.
 */
package br.com.mibevel.provider.model

import com.google.gson.annotations.SerializedName

data class RatingProduct (
        @SerializedName("Average") var Average : Float? = null,
        @SerializedName("Count") var Count : Int? = null

)
