/*
 * Validates a field against a regex, appending two checks to the base ones: the value must be
 * non-empty, and Regex.matches must accept the whole input, not just part of it; mask and
 * errorMessage are added to the validation arguments.
 */
package br.com.mibevel.utils.ui.fields.common

import android.widget.EditText

open class BaseRegexFieldHelper(field: EditText, initialValue: String?, private val regex: Regex) :
    BaseFieldHelper(field, initialValue) {

    var errorMessage = ""

    final override fun getValidateConditions() =
        super.getValidateConditions() + arrayOf<((CharSequence) -> Boolean)>(
            { it.isNotEmpty() },
            { regex.matches(it) }
        )

    final override fun getValidateArgs(): Array<String> = super.getValidateArgs() + arrayOf<String>(mask, errorMessage)
}
