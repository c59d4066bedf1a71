/*
 * Turns a number EditText into a currency input for the locale returned by LocaleHelper.
 * parseAmount reads typed digits as minor units, and setText, text and floatValue all go through
 * it. setText shows the amount through a currency NumberFormat that is built lazily.
 */
package br.com.mibevel.utils.ui.fields.common

import android.text.InputType
import br.com.mibevel.utils.ui.helper.LocaleHelper
import com.google.android.material.textfield.TextInputEditText
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.pow
import ui.FieldValidator

class PriceFieldHelper(field: TextInputEditText) :
    BaseFieldHelper(field, placeholder = FieldValidator.getFieldText(field)?.toString()) {

    private val locale = LocaleHelper.getCurrencyLocale()

    private val currency = lazy {
        NumberFormat.getCurrencyInstance(locale)
    }

    companion object {
        /**
         * JvmStatic lets Java call these extensions as static methods that take the helper as
         * their first argument.
         */
        @JvmStatic
        fun PriceFieldHelper.parseAmountOf(amount: CharSequence?) = this.parseAmount(amount)
        @JvmStatic
        fun PriceFieldHelper.formatPrice(amount: Double) = this.currency.value.format(amount).replace("$", "$ ")
    }

    init {
        field.addTextChangedListener(NumericTextWatcher(this, field))
        field.inputType = InputType.TYPE_CLASS_NUMBER
    }


    /**
     * All non-digits are dropped and the rest is scaled by the currency's fraction digits. With
     * two fraction digits, "12,34" gives 1234 × 0.01 = 12.34. Null or empty input gives null, and
     * text with no digits gives 0.0.
     */
    private fun parseAmount(text: CharSequence?) =
        text?.takeIf { it.isNotEmpty() }
            ?.let {
                val filtered = it.replace(Regex("[^\\d]"), "")
                val decimal = (filtered.toDoubleOrNull() ?: 0.0)
                    .times(
                        10.0.pow(-currency.value.maximumFractionDigits)
                    )
                decimal
            }

    override fun setText(value: String?) {
        val parsedValue = parseAmount(value)
        if (parsedValue == null) {
            field.text = null
        } else {
            field.setText(currency.value.format(parsedValue).replace("$", "$ "))
        }
    }

    override val text: String?
        get() = parseAmount(this.field.text)?.let {
            // Locale.ROOT keeps a dot as the decimal separator whatever the device locale, so the
            // result reads 12.34, not 12,34.
            String.format(Locale.ROOT, "%.${currency.value.maximumFractionDigits}f", it)
        }

    val floatValue: Float?
        get() = parseAmount(this.field.text)?.toFloat()
}
