/*
 * Pairs a cart item with the subscription step requested for it, either create or remove.
 */
package br.com.mibevel.subscription.models

import br.com.mibevel.provider.model.CartItem

data class SubscriptionAction(
    val type: Type,
    val item: CartItem
) {
    enum class Type {
        CREATE,
        REMOVE
    }
}
