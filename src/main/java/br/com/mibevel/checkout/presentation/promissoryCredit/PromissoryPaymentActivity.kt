/*
 * Promissory-credit payment screen: on creation it reads the payment option passed as JSON, fills
 * the price footer from the current cart and the instructions from store configuration, and wires
 * the button to a click listener holding that option. The presenter does the cart work and calls
 * back through the view interface to show the footer or to report the saved payment.
 */
package br.com.mibevel.checkout.presentation.promissoryCredit

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import app.checkout.PaymentMethodGroup
import br.com.mibevel.base.adapter.SwitchClickListener
import br.com.mibevel.base.widget.MibevelCartPricesFooter
import br.com.mibevel.checkout.R
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.MibevelBaseActivity
import com.google.gson.Gson

class PromissoryPaymentActivity : MibevelBaseActivity(), PromissoryCreditView {

    private val promissoryTextView: TextView by lazy { findViewById<TextView>(R.id.promissory_instructions) }
    private val cartPricesFooter: MibevelCartPricesFooter by lazy { findViewById<MibevelCartPricesFooter>(R.id.cart_prices) }
    private val promissoryButton: Button by lazy { findViewById<Button>(R.id.promissory_button) }

    /**
     * Created on first use, which in the shown code is loadCartFooter during onCreate.
     */
    private val presenter: PromissoryPresenter by lazy { PromissoryPresenter(this) }

    fun submitPromissoryPayment(it: PaymentMethodGroup?) {
        presenter.confirmPayment(it)
    }

    companion object {
        /**
         * Static entry for Java callers; it only forwards to the instance method.
         */
        @JvmStatic
        fun submitPromissoryPayment(activity: PromissoryPaymentActivity, group: PaymentMethodGroup?) = activity.submitPromissoryPayment(group)
    }

    override fun showPromissoryCart(cart: Cart) {
        cartPricesFooter.bindCart(cart)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promissory_credit_payment)
        setTitle(R.string.option_promissory_credit)
        var paymentMethodGroup: PaymentMethodGroup? = null
        try {
            val gson = Gson()
            // A missing extra becomes an empty string; when no option comes out of it the group
            // stays null and the presenter's single-installment fallback applies.
            paymentMethodGroup = gson.fromJson<PaymentMethodGroup>(intent.getStringExtra("Payment_Option") ?: "", PaymentMethodGroup::class.java)
        } catch (e: Exception) {
        }

        setDisplayHomeAsUpEnabled(true)
        presenter.loadCartFooter()

        val bodyText = StoreConfig.getString(ConfigurationEnum.promissory)
        promissoryTextView.text = bodyText

        promissoryButton.setOnClickListener(SwitchClickListener(11, this, paymentMethodGroup))
    }

    override fun showPromissoryCredit() {
        // RESULT_OK tells the caller the payment was stored before this screen closes.
        setResult(RESULT_OK)
        finish()
    }
}
