package ui

import android.view.View
import android.widget.TextView

/**
 * The view that holds a form field on screen: its TextInputLayout, or the field itself.
 */
fun TextView.fieldContainer(): View = FieldValidator.findInvalidView(this) ?: this

/**
 * Shows an applied coupon code.
 */
fun bindCoupon(view: TextView, code: String) {
    view.text = code
}
