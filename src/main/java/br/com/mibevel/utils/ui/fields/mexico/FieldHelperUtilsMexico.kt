/*
 * Factory for the Mexico helpers. The document field uses its own helper class, and the phone
 * field uses the shared phone helper with region "MX" and the field's current text. The postal
 * code uses the numeric-mask helper with the five-character pattern "#####".
 */
package br.com.mibevel.utils.ui.fields.mexico

import android.widget.EditText
import br.com.mibevel.utils.R.string
import br.com.mibevel.utils.ui.fields.common.BaseNumericMaskFieldHelper
import br.com.mibevel.utils.ui.fields.common.BasePhoneFieldHelper
import ui.FieldValidator
import fields.DocumentField
import fields.DocumentField.DocumentFieldHelperBuilder

/**
 * Passa como parâmetro, todas as validações de campos do México.
 */
class FieldHelperUtilsMexico : DocumentFieldHelperBuilder() {

    companion object {
        val instance: Lazy<FieldHelperUtilsMexico> = lazy { FieldHelperUtilsMexico() }
    }

    override fun createDocumentHelper(document: EditText): DocumentField =  DocumentFieldHelperMexico(document)

    /**
     * Reads the field text once, at creation time; a null text is passed on as null.
     */
    override fun createPhoneHelper(phone: EditText): DocumentField  = BasePhoneFieldHelper(phone,  FieldValidator.getFieldText(phone)?.toString(), "MX")

    override fun createPostalCodeHelper(code: EditText): DocumentField {
        // apply sets mask and errorMessage after construction, so these resource strings override
        // whatever the constructor set.
        return BaseNumericMaskFieldHelper(code, "#####").apply {
            mask = code.context.getString(string.postal_code_mask)
            errorMessage = code.context.getString(string.postal_code_error)
        }

    }
}
