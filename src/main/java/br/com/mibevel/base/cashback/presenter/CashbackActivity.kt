/*
 * Shows a customer's cashback balance, total and expiring amount. onCreate sets the layout and
 * title, then init checks the network: with none it shows an error and closes, otherwise it binds
 * the views, colours the link, wires it to a route listener and asks the presenter to load the
 * values. The presenter later writes formatted strings back through the three setters, which rely
 * on init having bound the views first.
 */
package br.com.mibevel.base.cashback.presenter

import android.os.Bundle
import android.widget.TextView

import br.com.mibevel.album.presentation.detail.RouteClickListener
import br.com.mibevel.base.R
import br.com.mibevel.base.utils.CartMessageActivity
import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.provider.model.MibevelError

import texts.CashbackTexts

class CashbackActivity : CartMessageActivity() {

    private val formattedColor: Int = mibevelTheme.mibevelColor.formattedColor

    /**
     * Built at construction with this activity as its view, so the presenter can call back into
     * the setters and dialogs.
     */
    private val presenter = CashbackPresenter(this)
    private lateinit var textClickHere: TextView
    private lateinit var textBalanceAvailable: TextView
    private lateinit var textCashback: TextView
    private lateinit var textValueExpire: TextView
    private lateinit var textValueTotal: TextView

    /**
     * Must run after setContentView, because each findViewById looks up its id in that layout.
     */
    private fun init() {
        if (!MibevelUtils.isNetworkAvailable(context)) {
            showError(MibevelError(-2))
            // fetchLoadEssentials is not called on this path, so no setter ever reaches the
            // unassigned lateinit views.
            finish()
        } else {
            textClickHere = findViewById(R.id.text_click_here)
            textBalanceAvailable = findViewById(R.id.text_balance_available)
            val textDays: TextView = findViewById(R.id.text_days)
            textValueExpire = findViewById(R.id.text_value_expire)
            textValueTotal = findViewById(R.id.text_value_total)
            textCashback = findViewById(R.id.text_cashback)

            textClickHere.setTextColor(formattedColor)
            textCashback.text = CashbackTexts.label()

            textClickHere.setOnClickListener(RouteClickListener(this, 8))
            // Called last so every text view the presenter writes to is already bound.
            presenter.fetchLoadEssentials()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cashback)
        title = CashbackTexts.title()
        setDisplayHomeAsUpEnabled(true)
        // Runs after setContentView and the title so the views exist when init looks them up.
        init()
    }

    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * Called from the presenter on the main dispatcher once the amounts are formatted.
     */
    fun setTextBalanceAvailable(textBalanceAvailable: String) {
        this.textBalanceAvailable.text = textBalanceAvailable
    }

    fun setTextValueExpire(textValueExpire: String) {
        this.textValueExpire.text = textValueExpire
    }

    fun setTextValueTotal(value: String) {
        textValueTotal.text = value
    }
}
