/*
 * Wraps a list of address prediction items in a reassignable field.
 */
package br.com.mibevel.provider.model

data class AddressPredictions(
    var predictions: List<PredictionItem>
)
