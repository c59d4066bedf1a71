/*
 * Chilean phone field whose mask comes from the localized phone pattern. Text set on it loses its
 * country prefix, and validation requires non-empty text that is as long as the pattern.
 */
package br.com.mibevel.utils.ui.fields.chile

import android.widget.EditText
import br.com.mibevel.utils.ui.fields.common.BaseNumericMaskFieldHelper
import fields.DocumentField
import ui.validateWithErrorIds

class PhoneFieldHelperChile(field: EditText) :
    BaseNumericMaskFieldHelper(
        field,
        DocumentField.DocumentFieldHelperBuilder.getLocalizedMask().phoneNumber ?: ""
    ) {

    override fun setText(text: String?) {
        // Null becomes empty, and every "+56" occurrence is removed before trimming.
        super.setText((text ?: "").replace("+56", "").trim())
    }

    override fun validate(isShowError: Boolean): Boolean {
        if (isOptional && editText.text.isEmpty()) {
            // An optional, empty field skips the checks and returns isShowError as its result.
            return isShowError
        }

        val condUniversal: (CharSequence) -> Boolean = { it.isNotEmpty() }
        val condForBr: (CharSequence) -> Boolean = {
            this@PhoneFieldHelperChile.javaClass
                    .run {
                        // Passes when no phone pattern is configured; otherwise it passes only
                        // when the text is exactly as long as the pattern, separators included.
                        DocumentField.DocumentFieldHelperBuilder.getLocalizedMask().phoneNumber.isNullOrBlank()
                                || it.length == DocumentField.DocumentFieldHelperBuilder.getLocalizedMask().phoneNumber?.length
                    }
        }
        return editText.validateWithErrorIds(
                arrayOf(condUniversal, condForBr), isShowError,
                arrayOf(R.string.error_phone_prefix, R.string.error_phone))
    }
}
