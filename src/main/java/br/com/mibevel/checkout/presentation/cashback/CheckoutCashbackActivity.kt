/*
 * Lets a signed-in client choose how much cashback to apply to the cart and returns that amount to
 * the caller. Setup checks the network and the stored client, sending the user to LoginActivity
 * and re-running setup on a successful result. It then binds views, pre-fills the field from a
 * matching gift card in the cart and asks CheckoutCashbackPresenter for the balance, which arrives
 * through showBalance and sets maxValue. CashbackValueWatcher uses the static accessors to keep
 * the use button in step with the typed value, and useCashback ends the screen with the document
 * and value.
 */
package br.com.mibevel.checkout.presentation.cashback

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import br.com.mibevel.R
import br.com.mibevel.album.presentation.detail.ActionClickListener
import br.com.mibevel.album.presentation.detail.RouteClickListener
import br.com.mibevel.base.LoginActivity
import br.com.mibevel.base.MixedClickDispatcher
import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.checkout.presentation.card.choose.DismissDialogClickListener
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.base.ClientUtils
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.fields.common.PriceFieldHelper
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import br.com.mibevel.utils.ui.widget.MibevelInformationView
import info.CashbackInfo
import com.google.android.material.textfield.TextInputEditText
import ui.FieldValidator
import ui.ViewVisibility

class CheckoutCashbackActivity : MibevelBaseActivity() {
    companion object {
        /**
         * Zero, used as the fallback amount and as the threshold above which the use button is
         * enabled at setup.
         */
        const val DEFAULT_VALUE = 0

        // The extra that carries the client's document back to the payment step.
        const val EXTRA_CODE = "code"

        // Upper bound accepted for the value typed by the user.
        @JvmStatic
        fun getMaxValue(activity: CheckoutCashbackActivity): Float = activity.maxValue

        /**
         * Exposes the lateinit field to CashbackValueWatcher; reading it before init() binds the
         * views throws.
         */
        @JvmStatic
        fun getInputValue(activity: CheckoutCashbackActivity): TextInputEditText = activity.inputValue

        // Returns the client's document and the typed value to the caller.
        @JvmStatic
        fun useCashback(activity: CheckoutCashbackActivity) {
            val intent = Intent()
            val data = ClientUtils.get()
            intent.putExtra("code", data?.document)
            intent.putExtra("value", FieldValidator.parsePrice(activity.inputValue.text.toString()))
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
        @JvmStatic
        fun returnResult(activity: CheckoutCashbackActivity) = useCashback(activity)
    }

    /**
     * Taken at construction; init() reads CartManager again for the balance request, so the two
     * can differ.
     */
    private val cart: Cart?
    private val presenter: CheckoutCashbackPresenter
    private lateinit var inputValue: TextInputEditText
    private lateinit var textValuePrice: TextView
    private lateinit var btnInfo: Button
    private lateinit var btnUse: Button
    private lateinit var textInformation: MibevelInformationView
    // The cashback the cart can use (the presenter's balance): shown, and the most the field takes.
    private var maxValue = DEFAULT_VALUE.toFloat()

    init {
        this.presenter = CheckoutCashbackPresenter(this)
        cart = CartManager.instance.cart
    }

    /**
     * Called from onCreate and again after a successful login result; without a stored client it
     * returns before binding any view.
     */
    private fun init() {

        if (!MibevelUtils.isNetworkAvailable(context)) {
            showError(MibevelError(-2))
            finish()
        } else {
            val data = ClientUtils.get()

            // Opens login with request code 1; onActivityResult runs init() again on RESULT_OK and
            // finishes the screen otherwise.
            if (data == null) {
                val intent = Intent(context, LoginActivity::class.java)
                startActivityForResult(intent, 1)
                return
            }

            val textBalanceAvailable = findViewById<TextView>(R.id.text_balance_available)
            this.inputValue = findViewById(R.id.input_value)
            this.textValuePrice = findViewById(R.id.text_value_price)
            this.btnInfo = findViewById(R.id.btn_info)
            this.btnUse = findViewById(R.id.btn_use)
            this.textInformation = findViewById(R.id.attachment_warn)

            // The information view is shown only when CashbackInfo supplies text.
            if (CashbackInfo.infoText().isNotEmpty()) {
                ViewVisibility.show(this.textInformation)
                this.textInformation.setDescription(CashbackInfo.infoText())
                this.textInformation.hideIcon()
            }

            this.btnInfo.setOnClickListener(MixedClickDispatcher(this, 12))

            this.btnUse.setOnClickListener(RouteClickListener(this, 17))

            // Shows the cart total, or zero formatted as currency when there is no cart or total.
            this.textValuePrice.text = cart?.total?.let { CurrencyFormatter.formatCurrency(it) }
                ?: CurrencyFormatter.formatCurrency(DEFAULT_VALUE.toFloat())

            val bcvHelper = PriceFieldHelper(this.inputValue)
            // The placeholder is read from the field before the prefill below writes to it.
            bcvHelper.setPlaceholder(inputValue.getText().toString())

            if (getCashbackValue() > DEFAULT_VALUE) {
                inputValue.setText(CurrencyFormatter.formatCurrency(getCashbackValue()))
            }

            // Sets the initial button state, since the watcher added below reacts only to later
            // edits.
            if(FieldValidator.parsePrice(inputValue.text.toString()) > DEFAULT_VALUE){
                enableUseButton()
            }else{
                disableUseButton()
            }

            // Added after the prefill, so the setText above does not reach the watcher.
            inputValue.addTextChangedListener(CashbackValueWatcher(this))

            val cart = CartManager.instance.cart
            // The balance arrives later through showBalance; until then maxValue is 0, so the
            // watcher treats any positive input as over the limit.
            presenter.getCashbackBalance(cart)
        }
    }

    /**
     * Sets the limit the watcher compares against and shows it.
     */
    fun showBalance(balance: Float) {
        maxValue = balance
        findViewById<TextView>(R.id.text_balance_available).text = CurrencyFormatter.formatCurrency(balance)
    }

    fun disableUseButton() {
        btnUse.setEnabled(false)
        btnUse.setAlpha(0.5F)
    }

    fun enableUseButton() {
        btnUse.setEnabled(true)
        btnUse.setAlpha(1F)
    }

    /**
     * Returns the value of the first cart gift card whose provider equals the cashback
     * configuration's provider, or 0 when there is no cart, payment, gift card or match.
     */
    private fun getCashbackValue(): Float {
        return cart?.payment?.giftCards
            ?.firstOrNull { giftCard ->
                val json = StoreConfig.getJson(ConfigurationEnum.cashback)
                val provider = json?.get("provider")?.asString ?: ""
                giftCard.provider == provider
            }
            ?.value ?: DEFAULT_VALUE.toFloat()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_info) {

            val dialog = MibevelDialog(context, MibevelDialog.Type.WARNING)
            dialog.setCancelable(false)
            dialog.setTitleText(CashbackInfo.dialogTitle())
            dialog.setMessageText(CashbackInfo.dialogMessage())
            dialog.setPositiveButtonTextRes(R.string.dialog_close)
            dialog.setSecondaryButtonTextRes(R.string.general_cancel)
            dialog.setPositiveButtonListener(ActionClickListener(this, 14))
            dialog.setSecondaryButtonListener(DismissDialogClickListener(dialog, 1))

            dialog.show()

            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only the login request is launched from here, so any result other than RESULT_OK closes the
     * screen whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            init()
        } else {
            finish()
        }
    }

    /**
     * The layout must be set before init(), which looks up its views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_cashback)
        setTitle(resources.getString(R.string.cashback_name))
        setDisplayHomeAsUpEnabled(true)

        init()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.defaultmenu, menu)
        menu?.findItem(R.id.action_info)?.setIcon(tintNavigationIcon(menu.findItem(R.id.action_info).icon))
        return super.onCreateOptionsMenu(menu)
    }

}
