/*
 * Pairs a payment method with optional input rules: masks, regexes, hint and flags. The rules also
 * check a typed number or code against those regexes.
 */
package app.checkout

import br.com.mibevel.provider.model.PaymentMethod

class PaymentMethodOption(val method: PaymentMethod, val rules: MaskRules?) {

    class MaskRules(
        val isEnabled: Boolean,
        val isVisible: Boolean,
        val isInstallable: Boolean,
        val isBlocked: Boolean,
        val numberMask: String,
        val codeMask: String,
        val numberRegex: String?,
        val codeRegex: String?,
        val hint: String?,
        val isEditable: Boolean,
        val isAutoSubmit: Boolean
    ) {

        /**
         * Passes when no code regex is set. Otherwise find accepts a match anywhere in the input,
         * so "\d{3}" accepts "a1234" unless the pattern is anchored.
         */
        fun matchesCode(input: String): Boolean =
            codeRegex.isNullOrEmpty() || codeRegex.toRegex().find(input) != null

        /**
         * Applies the same rule to the card number, using numberRegex.
         */
        fun matchesNumber(input: String): Boolean =
            numberRegex.isNullOrEmpty() || numberRegex.toRegex().find(input) != null
    }
}
