/*
 * Ranks payment method options by how many digit placeholders their number mask holds.
 */
package br.com.mibevel.checkout.presentation.card.add

import app.checkout.PaymentMethodOption
import app.util.comparison.ComparisonUtils
import java.util.Comparator

// orders options by descending count of '#' placeholders in their number mask
internal class DigitsCountComparator : Comparator<PaymentMethodOption> {
    /**
     * The arguments are swapped to get descending order; an option without rules or mask counts as
     * 0, so masks with 16 and 15 '#' sort 16 first, and no mask sorts after both.
     */
    override fun compare(paymentMethodOption1: PaymentMethodOption, paymentMethodOption2: PaymentMethodOption): Int {
        return ComparisonUtils.compareValues(
                paymentMethodOption2.rules?.numberMask?.count { it == '#' } ?: 0,
                paymentMethodOption1.rules?.numberMask?.count { it == '#' } ?: 0
        )
    }

}
