/*
 * Presenter for the promissory screen that reads the shared CartManager cart: it fills the view's
 * price footer and turns the chosen payment group into one AddPayment sent to the cart service.
 * Both calls do nothing while no cart is loaded.
 */
package br.com.mibevel.checkout.presentation.promissoryCredit

import app.checkout.PaymentMethodGroup
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.cart.manager.CartProvider
import br.com.mibevel.provider.model.AddPayment
import br.com.mibevel.provider.model.Installment

class PromissoryPresenter(view: PromissoryPaymentActivity) {
    val view: PromissoryCreditView = view

    fun loadCartFooter() {
        val defaultValue = CartProvider.defaultValue()
        val cart = CartManager.getInstance().cart
        if (cart != null) {
            view.showPromissoryCart(cart)
        }
    }

    fun confirmPayment(paymentMethodGroup: PaymentMethodGroup?) {
        val cartManager = CartManager.getInstance()
        val cart = cartManager.cart
        if (cart != null) {
            // Selected installment, else the first available one, else a single installment for the cart total
            val installment = paymentMethodGroup?.paymentMethod?.selectedInstallment
                ?: paymentMethodGroup?.paymentMethod?.availableInstallments?.firstOrNull()
                ?: Installment().apply {
                    count = 1
                    total = cart.total
                    value = total
                }
            // Example: with no group and a cart total of 100, the payment carries value 100 and
            // installment count 1.
            val payment = AddPayment()
            payment.setValue(installment.value)
            // The first method in the group supplies the id, sent as text.
            payment.setMethodId(paymentMethodGroup?.methods?.get(0)?.method?.id.toString())
            payment.setInstallment(installment.count)
            payment.setDeadLines(installment.deadLines)
            // The view closes when the cart service reports success and shows the error otherwise.
            cartManager.setPaymentList(listOf(payment), PromissoryCartCallback(this))
        }
    }

}
