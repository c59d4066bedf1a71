package br.com.mibevel.utils.ui.formatter

import java.text.NumberFormat
import java.util.Locale

/**
 * Short forms of CurrencyFormatter for prices held as numbers or as text (such as a
 * specification value "89.90").
 */
fun Float.formatCurrency(): String = CurrencyFormatter.formatCurrency(this)

val Float.formattedPrice: String
    get() = CurrencyFormatter.formatCurrency(this)

/**
 * Text that is not a number is shown as it is, after the currency symbol.
 */
val String.formattedPriceFromText: String
    get() = toFloatOrNull()?.let { CurrencyFormatter.formatCurrency(it) } ?: CurrencyFormatter.withCurrencySymbol(this)

fun String.withCurrencySymbol(): String = CurrencyFormatter.withCurrencySymbol(this)

/**
 * The amount in US dollars, whatever the store's currency; text that is not a number is returned
 * unchanged.
 */
fun String.formatCurrencyUSD(): String =
    toFloatOrNull()?.let { NumberFormat.getCurrencyInstance(Locale.US).format(it) } ?: this
