/*
 * Factory that hands out the Ecuador helpers for document, phone and postal-code fields, each
 * built new for the EditText passed in.
 */
package br.com.mibevel.utils.ui.fields.equador

import android.widget.EditText
import fields.DocumentField

/**
 * Passa como parâmetro, todas as validações de campos do Equador.
 */
class FieldHelperUtilsEquador : DocumentField.DocumentFieldHelperBuilder() {

    companion object {
        /**
         * Created on the first access to instance.value and reused afterwards.
         */
        val instance: Lazy<FieldHelperUtilsEquador> = lazy { FieldHelperUtilsEquador() }
    }

    override fun createDocumentHelper(document: EditText):DocumentField =  DocumentFieldHelperEquador(document)

    override fun createPhoneHelper(phone: EditText):DocumentField  = PhoneFieldHelperEquador(phone)

    override fun createPostalCodeHelper(code: EditText):DocumentField =  PostalCodeFieldHelperEquador(code)
}
