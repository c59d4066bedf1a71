/*
 * Factory for Chilean field helpers: each create call wraps the given EditText in the Chilean
 * document, phone or postal-code helper.
 */
package br.com.mibevel.utils.ui.fields.chile

import android.widget.EditText
import fields.DocumentField

class FieldHelperUtilsChile : DocumentField.DocumentFieldHelperBuilder() {

    override fun createDocumentHelper(document: EditText): DocumentField {
        return DocumentFieldHelperChile(document)
    }

    override fun createPhoneHelper(phone: EditText): DocumentField {
        return PhoneFieldHelperChile(phone)
    }

    override fun createPostalCodeHelper(code: EditText): DocumentField {
        return ZipCodeFieldHelperChile(code)
    }

    companion object {
        /**
         * Shared instance, built on first access.
         */
        val instance by lazy { FieldHelperUtilsChile() }
    }
}
