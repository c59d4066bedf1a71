/*
 * Country factory that gives each Argentine document, phone or postal-code EditText its Argentine
 * helper, all returned as DocumentField, and shares one factory instance through getInstance.
 */
package br.com.mibevel.utils.ui.fields.argentina

import android.widget.EditText
import fields.DocumentField
import fields.DocumentField.DocumentFieldHelperBuilder

class FieldHelperUtilsArgentina: DocumentFieldHelperBuilder() {
    override fun createDocumentHelper(document: EditText): DocumentField {
        return  DocumentFieldHelperArgentina(document)
    }

    override fun createPhoneHelper(phone: EditText): DocumentField {
        return  PhoneFieldHelperArgentina(phone)
    }

    override fun createPostalCodeHelper(code: EditText): DocumentField {
        return  PostalCodeFieldHelperArgentina(code)
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so only one instance is created on the first
         * getInstance call, even across threads.
         */
        private val instance = lazy { FieldHelperUtilsArgentina() }

        fun getInstance() = instance.value
    }
}
