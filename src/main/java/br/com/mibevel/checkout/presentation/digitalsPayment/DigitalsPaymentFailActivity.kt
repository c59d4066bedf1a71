/*
 * Shows a failure screen for a digital payment, picking the layout and title from the integer
 * PAYMENT_TYPE extra and showing the current cart total. Closing the screen returns a result code
 * to the caller. The continue button goes through finishWithPaymentResult, which returns 456 for
 * type 30 and 455 for any other type, while the back key always returns 455.
 */
package br.com.mibevel.checkout.presentation.digitalsPayment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.checkout.R
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.formatter.formatCurrency
import br.com.mibevel.utils.ui.widget.MibevelTextView

class DigitalsPaymentFailActivity : MibevelBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The default of -1 matches no branch below, so an absent or unknown type sets no layout
        // or title here.
        val paymentType = intent.getIntExtra("PAYMENT_TYPE", -1)

        // Each digital payment type has its own failure layout and title
        when (paymentType) {
            21 -> {
                setContentView(2131558466)
                setTitle(2131886280)
            }
            24 -> {
                setContentView(2131558465)
                setTitle(2131886256)
            }
            27 -> {
                setContentView(2131558464)
                setTitle(2131886250)
            }
            29 -> {
                setContentView(2131558467)
                setTitle(2131886263)
            }
            30 -> {
                setContentView(2131558468)
                setTitle(2131886266)
            }
        }

        setDisplayHomeAsUpEnabled(true)

        // The lookup is nullable, so the click handler is attached only when the chosen layout has
        // this button.
        findViewById<View?>(R.id.payment_fail_continue)?.setOnClickListener {
            finishWithPaymentResult(paymentType, this@DigitalsPaymentFailActivity)
        }


        // This is also nullable; without a cart the total falls back to 0 and is still formatted
        // as currency.
        val totalView = findViewById<MibevelTextView?>(R.id.payment_fail_price)
        if (totalView != null) {
            val cart = CartManager.instance.cart
            val total = cart?.total ?: 0f
            totalView.text = total.formatCurrency()
        }

    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        setResult(455)
        finish()
    }

    companion object {
        @JvmStatic
        fun finishWithPaymentResult(paymentType: Int, fullscreen: DigitalsPaymentFailActivity) {
            when (paymentType) {
                30 -> {
                    fullscreen.setResult(456)
                    fullscreen.finish()
                }
                else -> {
                    fullscreen.setResult(455)
                    fullscreen.finish()
                }
            }
        }
    }

}
