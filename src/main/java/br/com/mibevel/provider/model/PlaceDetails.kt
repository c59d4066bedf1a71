/*
 * Immutable record of a resolved place; every field is required except neighborhood, which
 * defaults to null.
 */
package br.com.mibevel.provider.model

data class PlaceDetails(
        val city : String,
        val country : String,
        val formatted_address : String,
        val latitude : Double,
        val longitude : Double,
        val neighborhood : String? = null,
        val place_id : String,
        val state : String,
        val street : String)
