/*
 * Builds the text for one installment option: the count and the currency-formatted value, followed
 * by either an interest-rate note or a no-interest note.
 */
package br.com.mibevel.utils.ui.helper

import android.content.Context
import br.com.mibevel.provider.model.Installment
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import java.text.DecimalFormat

object InstallmentFormatter {
    fun formatInstallment(context: Context, installment: Installment): String {
        val value = CurrencyFormatter.formatCurrency(installment.value)

        val text = context.getString(R.string.frag_installment_item_main, installment.count, value)
        val finalText = if (installment.rate > 0) {
            // A whole rate drops its decimals, so 2.0 becomes "2", while 1.99 keeps Float.toString
            // as "1.99"; a rate of zero or below takes the no-interest text.
            val rate: String = if (installment.rate % 1 == 0f) {
                DecimalFormat("#").format(installment.rate).toString()
            } else {
                installment.rate.toString()
            }

            "$text ${context.getString(R.string.frag_installment_item_detail, rate)}"
        } else {
            "$text ${context.getString(R.string.frag_installment_item_detail_no_interest)}"
        }

        return finalText
    }
}
