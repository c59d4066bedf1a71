/*
 * Sets up a phone EditText with a mask and an error text taken from resources, phone input type,
 * and a PhoneNumberTextWatcher bound to the given region. Validation requires a non-empty value
 * that libphonenumber accepts as a possible number for that region. These checks run directly in
 * validate and are also appended to the base helper's condition and argument arrays.
 */
package br.com.mibevel.utils.ui.fields.common

import android.text.InputType
import android.widget.EditText
import br.com.mibevel.utils.R
import br.com.mibevel.utils.ui.helper.PhoneNumberTextWatcher
import br.com.mibevel.utils.ui.helper.TextMaskHelper
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import ui.FieldValidator

open class BasePhoneFieldHelper(field: EditText, value: String?, private val region: String) :
    BaseFieldHelper(field, value) {
    var errorMessage = getString(R.string.utils_ui_phone_invalid)
        private set

    init {
        mask = getString(R.string.utils_ui_phone_mask)

        field.inputType = InputType.TYPE_CLASS_PHONE
        field.addTextChangedListener(PhoneNumberTextWatcher(field.context, region))
    }

    final override val text: String?
        get() = TextMaskHelper.stripSeparators(this.field.text.toString())

    /**
     * An empty optional field skips the validators and simply returns isShowError.
     */
    override fun validate(isShowError: Boolean) = if (isOptional && field.text.isEmpty()) {
        isShowError
    } else {
        // The region decides how a number written without an international prefix is read, so the
        // same digits can pass for one region and fail for another.
        FieldValidator.validateField(
            field,
            arrayOf<((CharSequence) -> Boolean)>(
                { it.isNotEmpty() },
                { PhoneNumberUtil.createInstance(field.context).isPossibleNumber(it.toString(), region) }
            ),
            isShowError,
            arrayOf(mask, errorMessage)
        )
    }

    override fun getValidateConditions() = super.getValidateConditions() + arrayOf<((CharSequence) -> Boolean)>(
        { it.isNotEmpty() },
        { PhoneNumberUtil.createInstance(field.context).isPossibleNumber(it.toString(), region) }
    )

    override fun getValidateArgs(): Array<String> = super.getValidateArgs() + arrayOf<String>(mask, errorMessage)
}
