/*
 * Dismiss listener that branches on kind: 0 finishes a ClientResetPasswordActivity target, and any
 * other value calls postFocusRetries on a CheckoutPaymentFragment target, so target must have the
 * type that matches kind.
 */
package br.com.mibevel.base.client.presentation.password

import android.content.DialogInterface
import br.com.mibevel.checkout.presentation.payment.CheckoutPaymentFragment

class OnDismissAction(val target: Any, val kind: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
when(kind) {
0-> {
   val target = this.target as ClientResetPasswordActivity
    target.finish()
}
else -> {
 val target = this.target as CheckoutPaymentFragment
    CheckoutPaymentFragment.postFocusRetries(target)
}
}
   }
}
