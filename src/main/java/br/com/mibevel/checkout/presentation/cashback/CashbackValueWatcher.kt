/*
 * Re-checks the cashback field after each edit: a price of zero disables the use button, and a
 * price above the activity's max value also disables it and puts an error on the field.
 */
package br.com.mibevel.checkout.presentation.cashback

import android.text.Editable
import android.text.TextWatcher
import ui.FieldValidator

class CashbackValueWatcher(
    private val activity: CheckoutCashbackActivity
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        if (FieldValidator.parsePrice(editable.toString()) == 0.0f) {
            activity.disableUseButton()
        } else {
            activity.enableUseButton()
        }
        // Runs after the zero check, so a value of 50 against a max of 30 ends disabled even
        // though the first branch enabled it.
        if (CheckoutCashbackActivity.getMaxValue(activity) < FieldValidator.parsePrice(editable.toString())) {
            val inputValue = CheckoutCashbackActivity.getInputValue(activity)
            inputValue.error = "Por favor, informe um valor menor que o valor m\u00e1ximo"
            activity.disableUseButton()
        }
    }
}
