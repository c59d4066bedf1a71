/*
 * Formats amounts as currency text for the locale from LocaleHelper.getCurrencyLocale(), building
 * a new NumberFormat on each call. formatCurrencyOptional either defers to formatCurrency or
 * clears the positive prefix to drop the symbol, and withCurrencySymbol puts the symbol and a
 * space in front of text that is already formatted.
 */
package br.com.mibevel.utils.ui.formatter

import br.com.mibevel.utils.ui.helper.LocaleHelper
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency

/**
 * @type Singleton
 *
 * Currency is formatted using project language and locale.
 */
object CurrencyFormatter {

    @JvmStatic
    fun formatCurrency(value: Float): String {

        var currencyText: String
        val locale = LocaleHelper.getCurrencyLocale()

        val formatter = NumberFormat.getCurrencyInstance(locale)

        if (value >= 0) {
            currencyText = StringBuilder(formatter.format(value)).insert(formatter.currency.getSymbol(locale).length,"").toString()
        } else {
            currencyText = StringBuilder(formatter.format(value)).insert(formatter.currency.getSymbol(locale).length+1,"").toString()
        }

        return currencyText
    }

    @JvmStatic
    fun formatCurrencyOptional(value: Float, includeCurrency: Boolean): String {
        if (includeCurrency) {
            return formatCurrency(value)
        } else {
            val locale = LocaleHelper.getCurrencyLocale()
            // The cast assumes the locale's currency instance is a DecimalFormat. Only the
            // positive prefix is cleared, so negative amounts keep the locale's negative prefix.
            val formatter = NumberFormat.getCurrencyInstance(locale)
            (formatter as DecimalFormat).positivePrefix = ""
            return formatter.format(value)
        }
    }

    @JvmStatic
    fun withCurrencySymbol(value: String): String {
        return Currency.getInstance(LocaleHelper.getCurrencyLocale()).symbol + " " + value
    }
}
