package br.com.mibevel.utils.ui.fields.mexico

import android.text.InputFilter
import android.widget.EditText
import br.com.mibevel.utils.R.string
import br.com.mibevel.utils.ui.fields.common.BaseRegexFieldHelper
import ui.FieldValidator

/**
 * O documento do México (RFC): only letters and digits are typed, in capitals, and the number
 * must have the RFC's form: three or four letters, the six digits of a date, three letters or digits.
 */
class DocumentFieldHelperMexico(field: EditText) : BaseRegexFieldHelper(
        field,
        FieldValidator.getFieldText(field)?.toString(),
        Regex("[A-ZÑ&]{3,4}[0-9]{6}[A-Z0-9]{3}")) {

    init {
        field.filters = arrayOf(InputFilter.AllCaps(), RegexInputFilter(Regex("[A-Za-z0-9Ññ&]")))
        mask = getString(string.document_not_informed)
        errorMessage = getString(string.document_error)
    }
}
