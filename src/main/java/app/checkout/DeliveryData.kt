/*
 * Holds an optional delivery message and receiver-name text, both null by default.
 */
package app.checkout

data class DeliveryData(
    val message: String? = null,
    val receiverNameRequired: String? = null
) {

}
