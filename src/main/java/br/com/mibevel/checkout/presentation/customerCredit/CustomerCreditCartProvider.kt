/*
 * Returns whatever cart CartManager holds at the moment it is invoked; the activity uses it as a
 * lazy initializer.
 */
package br.com.mibevel.checkout.presentation.customerCredit

import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.model.Cart

internal object CustomerCreditCartProvider : () -> Cart? {
    override fun invoke(): Cart? {
        return CartManager.instance.cart
    }
}
