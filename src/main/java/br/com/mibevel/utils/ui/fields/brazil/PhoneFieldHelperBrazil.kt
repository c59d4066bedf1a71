/*
 * Validates Brazilian phone numbers. validate runs its own three rules, in order: non-empty,
 * enough digits for the leading digit, and a full pattern match. Each rule pairs with mask, hint
 * and errorMessage. Separately, the exposed conditions add an 11-digit minimum, which reports
 * hint.
 */
package br.com.mibevel.utils.ui.fields.brazil

import android.widget.EditText
import br.com.mibevel.utils.ui.fields.common.BasePhoneFieldHelper
import br.com.mibevel.utils.ui.helper.TextMaskHelper
import ui.FieldValidator

class PhoneFieldHelperBrazil(field: EditText) : BasePhoneFieldHelper(field, initialText(field), "BR") {
    /**
     * The third message, reported by the digit-count rule in validate and by the extra rule in
     * getValidateArgs.
     */
    private var hint = getString(R.string.field_mask_phone_br)

    override fun validate(isShowError: Boolean): Boolean {
        // An optional field left empty returns isShowError without running any condition.
        if (isOptional && editText.text.isEmpty())
            return isShowError

        val conditions = arrayOf<(CharSequence) -> Boolean>(
                { text: CharSequence -> text.length > 0 },
                { text: CharSequence ->
                    var r = true
                    val c = text.toString()

                    // Text containing a space skips the count and passes this rule; only unspaced
                    // text is measured.
                    if (!c.contains(" ")) {
                        val f = c.replace(" ", "").substring(0, 1)

                        // A leading 9 requires more than 9 digits after stripping separators; any
                        // other lead needs more than 8. For example, "912345678" has 9 digits and
                        // fails.
                        val digits = if (f == "9") {
                            9
                        } else {
                            8
                        }

                        r = TextMaskHelper.stripSeparators(c).length > digits

                    }

                    r
                },
                { text: CharSequence ->
                    Regex("((\\+55)? ?\\(?[1-9]{2}\\)? ?([9]?[0-9]{4})-?([0-9]{4}))").matches(text.toString())
                })

        // Messages pair with the three conditions in order: mask, hint, errorMessage.
        return FieldValidator.validateField(editText, conditions, isShowError, arrayOf(mask, hint, errorMessage))
    }

    /**
     * validate above does not read this list. The 11-digit rule pairs by position with hint in
     * getValidateArgs.
     */
    override fun getValidateConditions(): Array<(CharSequence) -> Boolean> {
        return super.getValidateConditions().plus(
                { text: CharSequence -> TextMaskHelper.stripSeparators(text.toString()).length >= 11 }
        )
    }

    override fun getValidateArgs(): Array<String> {
        return super.getValidateArgs()
                .plus(
                        hint
                )
    }

    companion object {

        private fun initialText(field: EditText): String? {
            // Reads whatever the field holds when the helper is constructed, or null.
            return FieldValidator.readText(field)?.toString()
        }
    }

}
