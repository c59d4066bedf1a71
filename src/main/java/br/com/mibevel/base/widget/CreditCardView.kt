/*
 * Renders a saved or entered credit card. bindCard fills the holder name, expiry, brand icon, bank
 * background and number from a CreditCard, or placeholders for null. The number is built by
 * formatting against numberMask and split on spaces into up to six digit-group views.
 * setNumberMask and setBrandManager only take effect on the next bindCard call.
 */
package br.com.mibevel.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import br.com.mibevel.base.R
import br.com.mibevel.checkout.manager.CheckoutPaymentHelper
import br.com.mibevel.provider.model.CreditCard
import br.com.mibevel.utils.ui.helper.TextMaskHelper
import ui.hide
import ui.show

class CreditCardView(context: Context, attr: AttributeSet?) : FrameLayout(context, attr, 0) {

    val deleteButton by lazy { findViewById<ImageView>(R.id.delete) }
    val editButton by lazy { findViewById<ImageView>(R.id.edit) }
    private val backgroundImage by lazy { findViewById<ImageView>(R.id.background) }
    private val brandIcon by lazy { findViewById<ImageView>(R.id.brand) }
    private val nameView by lazy { findViewById<TextView>(R.id.name) }
    private val nameTitleView by lazy { findViewById<View>(R.id.nameTitle) }
    private val validateView by lazy { findViewById<TextView>(R.id.validate) }
    private val validateTitleView by lazy { findViewById<View>(R.id.validateTitle) }

    /**
     * Holds six group slots. showDigits hides the ones a shorter number does not use.
     */
    private val digitViews by lazy {
        arrayOf<TextView>(
            findViewById(R.id.credit_card_view_digits_0),
            findViewById(R.id.credit_card_view_digits_1),
            findViewById(R.id.credit_card_view_digits_2),
            findViewById(R.id.credit_card_view_digits_3),
            findViewById(R.id.credit_card_view_digits_4),
            findViewById(R.id.credit_card_view_digits_5)
        )
    }

    /**
     * Every '#' is one digit position, and spaces separate the groups that showDigits later splits
     * on.
     */
    private var numberMask = "#### #### #### ####"

    private var brandManager: CheckoutPaymentHelper? = null

    init {
        View.inflate(context, R.layout.view_credit_card, this)
    }

    fun bindCard(card: CreditCard?) {

        // An empty or missing value clears the text and hides its caption, so no label shows
        // without a value.
        if (card?.holderName.isNullOrEmpty()) {
            nameView.text = ""
            nameTitleView.hide()
        } else {
            nameView.text = card?.holderName
            nameTitleView.show()
        }

        if (card?.dueDate.isNullOrEmpty()) {
            validateView.text = ""
            validateTitleView.hide()
        } else {
            validateView.text = card?.dueDate
            validateTitleView.show()
        }

        // With a null card, brand 0 is requested from the helper for both the icon and the
        // background.
        brandIcon.setImageDrawable((brandManager ?: CheckoutPaymentHelper.getInstance()).also { brandManager = it }!!.getBrandIcon(card?.brand ?: 0))
        backgroundImage.setImageDrawable((brandManager ?: CheckoutPaymentHelper.getInstance()).also { brandManager = it }!!.getBankIcon(card?.brand ?: 0))

        // A null card shows the mask with zeros, e.g. "0000 0000 0000 0000".
        val numberText = if (card == null) {
            numberMask.replace("#", "0")
        } else if (card.accountId != null) {
            // maxOf keeps substring in range for numbers shorter than four characters, which are
            // then kept whole.
            val cardNumber = card.cardNumber?.let { it.substring(maxOf(0, it.length - 4)) }
            val xxxMask = StringBuilder()
            for (c in numberMask) {
                if (c == '#') {
                    xxxMask.append('X')
                }
            }
            xxxMask.replace(0, cardNumber?.length ?: 0, "")
            xxxMask.append(cardNumber)
            TextMaskHelper.formatWithMask(numberMask, xxxMask.toString())
        } else {
            TextMaskHelper.formatWithMask(numberMask, card.cardNumber ?: "")
        }

        showDigits(numberText)
    }

    /**
     * Group i goes to view i. Views beyond the number of groups are hidden, and groups beyond six
     * are dropped.
     */
    private fun showDigits(string: String) {
        val values = string.split(" ")
        digitViews.forEachIndexed { i, view ->
            if (i >= values.size)
                view.hide()
            else {
                view.show()
                view.text = values[i]
            }
        }
    }

    fun setNumberMask(numberMask: String) {
        this.numberMask = numberMask
    }

    fun setBrandManager(manager: CheckoutPaymentHelper?) {
        brandManager = manager
    }

}
