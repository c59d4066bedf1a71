package app.cart

import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.model.Cart
import app.ui.activity.ToastView

class CartMessagesPresenter(private val view: ToastView, cart: Cart?) {

    init {
        // Messages are shown once and cleared. The cart is stored back in either case.
        val c: Cart? = cart ?: CartManager.instance.cart
        val list = c?.messages

        if (c != null && list != null && list.size > 0) {
            this.view.showToast(list)
            c.messages = null
            CartManager.instance.updateCart(c)
        } else if (c != null) {
            CartManager.instance.updateCart(c)
        }
    }

}
