/*
 * Checks the instalment text. A whole rate prints without decimals, a fractional rate keeps its
 * decimal, and a zero rate reads "sem juros". For example, 3 instalments of 50 at 2.5 give "3x
 * de", the formatted value, then "com juros de 2.5% a.m.".
 */
package br.com.mibevel.utils.ui.helper

import br.com.mibevel.provider.model.Installment
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InstallmentFormatterTest {

    @Test
    fun wholeRatesDropTheDecimalAndZeroRateReadsAsNoInterest() {
        val context = RuntimeEnvironment.getApplication()
        // The expected amount comes from the same CurrencyFormatter, so the test does not depend
        // on the currency format.
        val value = CurrencyFormatter.formatCurrency(50f)

        assertEquals("3x de $value com juros de 2% a.m.", InstallmentFormatter.formatInstallment(context, Installment(3, 50f, 150f, 2f)))
        assertEquals("3x de $value com juros de 2.5% a.m.", InstallmentFormatter.formatInstallment(context, Installment(3, 50f, 150f, 2.5f)))
        assertEquals("3x de $value sem juros", InstallmentFormatter.formatInstallment(context, Installment(3, 50f, 150f, 0f)))
    }
}
