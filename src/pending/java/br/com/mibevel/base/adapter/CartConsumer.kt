package br.com.mibevel.base.adapter

import br.com.mibevel.provider.model.Cart
import functions.ResultConsumer

/**
 * Drops every Cart result it receives; accept has no side effects.
 */
internal object CartConsumer : ResultConsumer<Cart> {

    override fun accept(result: Cart) {
    }
}
