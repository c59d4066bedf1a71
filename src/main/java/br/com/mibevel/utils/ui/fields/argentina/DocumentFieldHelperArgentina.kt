/*
 * Builds a numeric-mask helper for an Argentine document field. The base class receives the field,
 * a label, and a document pattern read from the store's localized-mask JSON configuration. The
 * init block replaces the mask and error message. Validation adds one minimum-length rule, and the
 * message list gains one entry, so the new rule and its message line up by position.
 */
package br.com.mibevel.utils.ui.fields.argentina

import android.widget.EditText
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.fields.common.BaseNumericMaskFieldHelper
import extensions.fromJsonObject

class DocumentFieldHelperArgentina(field: EditText) :
    BaseNumericMaskFieldHelper(field, field.context.getString(R.string.txt_document_arg), localizedDocument()) {

    init {
        mask = getString(R.string.field_mask_cpf)
        errorMessage = getString(R.string.error_document_br)
    }

    override fun getValidateConditions(): Array<(CharSequence) -> Boolean> {
        return super.getValidateConditions()
                .plus(
                        { text: CharSequence -> text.toString().length >= 6 }
                )
    }

    override fun getValidateArgs(): Array<String> {
        // Appending errorMessage keeps this array the same length as the conditions array, so the
        // length rule reports this message.
        return super.getValidateArgs()
                .plus(
                        errorMessage
                )
    }

    companion object {
        private fun localizedDocument(): String {
            val localized = StoreConfig.getJson(ConfigurationEnum.localizedMask)?.fromJsonObject(LocalizedFieldHelper::class.java)
            // If there is no config or it parses to null, the default instance supplies an empty
            // document, and a null document also becomes "".
            return (localized ?: LocalizedFieldHelper()).document ?: ""
        }
    }
}
