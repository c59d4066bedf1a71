/*
 * Shared RxJava Cart consumer whose accept takes no action on the received cart.
 */
package br.com.mibevel.base.adapter

import br.com.mibevel.provider.model.Cart
import io.reactivex.rxjava3.functions.Consumer

internal object CartConsumer : Consumer<Cart> {

    override fun accept(result: Cart) {
    }
}
