/*
 * Provides one of two click behaviours, chosen by the constructor that built the listener and
 * recorded in kind. The untyped target and payload fields hold that constructor's arguments, and
 * onClick casts them back.
 */
package br.com.mibevel.base.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import br.com.mibevel.base.CartActivity
import br.com.mibevel.checkout.presentation.digitalsPayment.DigitalsPaymentActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog

class DialogActionListener : View.OnClickListener {

    val kind: Int
    val target: Any?
    val dialog: MibevelDialog
    val payload: Any

    /**
     * Confirm click
     *
     * @param okSetClick Action run before dismissing, only when buyWhiteLabel is true
     * @param dialog     Dialog where the click was associated
     */
    constructor(buyWhiteLabel: Boolean?,
        okSetClick: () -> Unit,
        dialog: MibevelDialog) {
        // Kind 0 stores the nullable flag in target and the callback in payload, and onClick casts
        // them back in that order.
        kind = 0
        target = buyWhiteLabel
        payload = okSetClick
        this.dialog = dialog
    }

    constructor(digitalsPaymentActivity: DigitalsPaymentActivity,
        dialog: MibevelDialog,
        context: Context) {
        // Kind 1 stores the payment activity in target and, in payload, the context that later
        // starts the cart screen.
        kind = 1
        target = digitalsPaymentActivity
        this.dialog = dialog
        payload = context
    }

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val buyWhiteLabelFinal = target as Boolean?
                val okSetClick = payload as () -> Unit
                // A null flag counts as false, so the callback runs only for an explicit true, and
                // the dialog is dismissed either way.
                if (buyWhiteLabelFinal == true) {
                    okSetClick()
                }
                dialog.dismiss()
            }
            else -> {
                val digitalsPaymentActivity = target as DigitalsPaymentActivity
                val context = payload as Context
                digitalsPaymentActivity.finish()
                dialog.dismiss()

                // The cart activity is started only after the payment activity is finished and the
                // dialog dismissed, with the extra RELOAD_CART set to 1.
                val intent = Intent(context, CartActivity::class.java)
                intent.putExtra("RELOAD_CART", 1)
                ContextCompat.startActivity(context, intent, null)
            }
        }
    }
}
