/*
 * Country factory that gives document, phone and postal-code EditTexts their Brazilian helpers.
 * The postal code uses the zip-code helper. One factory instance is shared through getInstance.
 */
package br.com.mibevel.utils.ui.fields.brazil

import android.widget.EditText
import fields.DocumentField
import fields.DocumentField.DocumentFieldHelperBuilder

class FieldHelperUtilsBrazil : DocumentFieldHelperBuilder() {
    override fun createDocumentHelper(document: EditText): DocumentField {
        return DocumentFieldHelperBrazil(document)
    }

    override fun createPhoneHelper(phone: EditText): DocumentField {
        return PhoneFieldHelperBrazil(phone)
    }

    override fun createPostalCodeHelper(code: EditText): DocumentField {
        return ZipCodeFieldHelperBrazil(code)
    }

    companion object {
        /**
         * Synchronized lazy init, so the first getInstance call builds the only instance.
         */
        private val instance = lazy { FieldHelperUtilsBrazil() }

        fun getInstance() = instance.value
    }
}
