/*
 * Shows a PIX QR code decoded from a Base64 intent extra, the cart total and a countdown clock
 * while a background poller checks the payment status. onCreate parses the payload and order JSON
 * extras and passes them, with the remaining time, to PixAnotherMobilePresenter.startPolling,
 * which calls back setTimeout and launches a StatusPoller. Each timer tick writes timeRemaining,
 * which the poller reads through getRemainingTime. Pausing stops the timer and keeps the remaining
 * time; returning restarts the timer from that value and launches a fresh poller. Status results
 * come back through showOrderSuccess or showLoading, which open the next screen.
 */
package br.com.mibevel.checkout.presentation.digitalsPayment

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Base64
import android.widget.TextView
import android.widget.Toast

import br.com.mibevel.base.PlaceOrderViewActivity
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.checkout.R
import br.com.mibevel.provider.model.AppPayLoad
import br.com.mibevel.provider.model.Order
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import br.com.mibevel.utils.ui.formatter.DateFormatter
import br.com.mibevel.utils.ui.widget.MibevelButton
import br.com.mibevel.utils.ui.widget.MibevelImageView
import br.com.mibevel.utils.ui.widget.MibevelTextView

import com.google.gson.Gson

import org.jetbrains.anko.doAsync

import java.util.Calendar
import java.util.concurrent.TimeUnit

class PixAnotherMobileActivity : MibevelBaseActivity(), DigitalsPaymentView {
    /**
     * Built with this activity as its view; it holds the order and the status callback that the
     * pollers use.
     */
    private val presenter = PixAnotherMobilePresenter(view = this)

    /**
     * Assigned only in setTimeout, so it stays uninitialized when startPolling returns early;
     * openDigitalsPayment checks isInitialized, and the try in onPause absorbs the access error.
     */
    private lateinit var timer: CountDownTimer
    private val btnPayInCel: MibevelButton by lazy { findViewById<MibevelButton>(R.id.btnPayinCel) }
    private val tvTotal: MibevelTextView by lazy { findViewById<MibevelTextView>(R.id.tvTotalPrice) }
    private val tvClock: TextView by lazy { findViewById<TextView>(R.id.tv_clock) }
    private val ivQrCode: MibevelImageView by lazy { findViewById<MibevelImageView>(R.id.iv_qr_code) }
    /**
     * Milliseconds left, as of the last tick; set to 0 on pause until the restarted timer ticks
     * again.
     */
    private var timeRemaining = 0L
    private var appPayLoad: AppPayLoad? = null
    private var order: Order? = null
    private var savedTimeRemaining = 0L
    /**
     * Set in onPause and cleared by whichever of onRestart or onResume runs first, so the timer
     * and poller restart only once; after a stop, onRestart runs before onResume and handles it,
     * while after a plain pause only onResume does.
     */
    private var resumeAfterPause = false

    /**
     * Cancels the countdown first so its onFinish cannot open the fail screen later, then passes
     * the remaining time, payload and order as JSON for the next screen.
     */
    private fun openDigitalsPayment() {
        if (::timer.isInitialized) timer.cancel()
        Intent(this, DigitalsPaymentActivity::class.java).apply {
            putExtra("TIME_REMAINING", timeRemaining)
            putExtra("APP_PAY_LOAD", Gson().toJson(appPayLoad))
            putExtra("APP_ORDER", Gson().toJson(order))
            putExtra("TYPE_PAYMENT", 21)
            startActivity(this)
        }
    }

    override fun loadUrl2(url: String?) {
        TODO("Not yet implemented")
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * Called by the presenter at start and again with savedTimeRemaining on return; each call
     * replaces the reference with a new one-second timer.
     */
    override fun setTimeout(duration: Long) {
        timer = CountdownTimer(duration)
        timer.start()
    }

    /**
     * Read by StatusPoller on the UI thread after each sleep to decide whether to keep polling.
     */
    override fun getRemainingTime(): Long {
        return timeRemaining
    }

    /**
     * The presenter calls this when the status text contains "failed".
     */
    override fun showLoading() {
        Intent(this, DigitalsPaymentFailActivity::class.java).apply {
            putExtra("TYPE_PAYMENT", 21)
            startActivity(this)
        }
    }

    /**
     * Reached when the order has no payment authorizations, in which case no timer or poller is
     * started.
     */
    override fun finishPayment() {
        Toast.makeText(this, getString(R.string.cielo_pix_finish), Toast.LENGTH_SHORT).show()
    }

    override fun showMessage(msg: String?) {
        TODO("Not yet implemented")
    }

    /**
     * A null order only shows a toast; otherwise the timer is stopped before navigating, and
     * createDate is stamped with the current time in ISO 8601 before the order is serialized for
     * PlaceOrderViewActivity.
     */
    override fun showOrderSuccess(order: Order?) {
        if (order == null) {
            Toast.makeText(this, getString(R.string.cielo_pix_finish), Toast.LENGTH_SHORT).show()
            return
        }
        timer.cancel()
        val orderJson = Gson().toJson(order.apply { createDate = DateFormatter.formatIso8601(Calendar.getInstance().time) })
        Intent(this, PlaceOrderViewActivity::class.java).apply {
            putExtra("ORDER", orderJson)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(this)
        }
    }

    override fun showOrderFailure(order: Order?) {
        TODO("Not yet implemented")
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.pix_another_mobile_layout)

        setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.digitals_ab5_title)

        btnPayInCel.setOnClickListener { openDigitalsPayment() }

        // With no cart the total shown is the formatted 0.
        val total = CartManager.instance.cart?.total ?: 0F
        tvTotal.text = CurrencyFormatter.formatCurrency(total)

        val qrCode = intent.getStringExtra("QR_CODE_IMAGE")

        if (qrCode != null) {
            // Flag 0 is Base64.DEFAULT.
            val imageBytes = Base64.decode(qrCode, 0);
            val decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size);
            ivQrCode.setImageBitmap(decodedImage)
        } else {
            Toast.makeText(this, getString(R.string.cielo_qr_code_error), Toast.LENGTH_LONG).show()
        }

        try {
            // A missing extra becomes an empty string, which Gson reads as null, and a parse error
            // is swallowed, so appPayLoad may stay null.
            appPayLoad = Gson().fromJson(this.intent.getStringExtra("APP_PAY_LOAD") ?: "", AppPayLoad::class.java)
        } catch (e: Exception) {
        }

        try {
            order = Gson().fromJson(this.intent.getStringExtra("APP_ORDER") ?: "", Order::class.java)
        } catch (e: Exception) {
        }

        // The default is 10 minutes: 10 * 60 * 1000 = 600000 ms.
        val time = intent.getLongExtra("TIME_REMAINING", 10 * 60 * 1000L)
        presenter.startPolling(appPayLoad, time, order)
    }

    override fun onPause() {
        try {
            // The value is kept before being zeroed, so a later setTimeout can resume from it.
            savedTimeRemaining = timeRemaining
            timer.cancel()
            resumeAfterPause = true
            timeRemaining = 0L
        } catch (e: Exception) {
        }
        super.onPause()
    }

    override fun onRestart() {
        resumeAfterPause = false
        setTimeout(savedTimeRemaining)
        // The ids come from the first authorization of the presenter's order, not from the payload
        // parsed in onCreate.
        val appPayLoad = presenter.order?.paymentAuthorizationAppCollection?.get(0)?.appPayload
        presenter.doAsync(task = StatusPoller(presenter, appPayLoad?.transactionId, appPayLoad?.paymentId))
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
        if (resumeAfterPause) {
            resumeAfterPause = false
            setTimeout(savedTimeRemaining)
            val appPayLoad = presenter.order?.paymentAuthorizationAppCollection?.get(0)?.appPayload
            presenter.doAsync(task = StatusPoller(presenter, appPayLoad?.transactionId, appPayLoad?.paymentId))
        }
    }

    /**
     * Ticks every 1000 ms.
     */
    private inner class CountdownTimer(millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {
        /**
         * Runs when the countdown reaches zero without having been cancelled.
         */
        override fun onFinish() {
            Intent(this@PixAnotherMobileActivity, DigitalsPaymentFailActivity::class.java).apply {
                putExtra("PAYMENT_TYPE", 21)
                startActivity(this)
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            timeRemaining = millisUntilFinished
            // Minutes within the hour and seconds within the minute: for 125000 ms, minutes = 2 -
            // 0 = 2 and seconds = 125 - 120 = 5, giving "02:05".
            tvClock.text = "" + String.format(
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
            )
        }
    }

    /**
     * super is not called, so back does nothing until the dialog is answered: leaving goes through
     * openDigitalsPayment and waiting just dismisses it.
     */
    override fun onBackPressed() {
        MibevelDialog(this, MibevelDialog.Type.ERROR).apply {
            setTitle(R.string.digitals_sp1_ab3_dialog_yourorder_title)
            setMessageRes(R.string.digitals_sp1_ab3_dialog_yourorder_message)
            setPositiveButtonTextRes(R.string.digitals_sp1_ab3_dialog_yourorder_leave)
            setPositiveButtonListener {
                openDigitalsPayment()
            }
            setSecondaryButtonText(getString(R.string.digitals_sp1_ab3_dialog_yourorder_wait))
            setSecondaryButtonListener { dismiss() }
        }.also { it.show() }
    }

    companion object {
        const val NO_TYPE = 0
    }
}
