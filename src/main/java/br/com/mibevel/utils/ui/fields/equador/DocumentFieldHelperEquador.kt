/*
 * Builds the Ecuador document field helper: the base numeric-mask helper receives the field, a
 * localized label and a pattern read from store configuration. This class then adds a
 * minimum-length rule and sets its own mask and error texts.
 */
package br.com.mibevel.utils.ui.fields.equador

import android.widget.EditText
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.R.string
import br.com.mibevel.utils.ui.fields.argentina.LocalizedFieldHelper
import br.com.mibevel.utils.ui.fields.common.BaseNumericMaskFieldHelper
import extensions.fromJsonObject

/**
 * Construtor padrão do documento para Equador.
 */
class DocumentFieldHelperEquador(field: EditText) : BaseNumericMaskFieldHelper(
        field,
        field.context.getString(string.document),
        localizedHelper().document ?: "") {

    /**
     * Para o Equador o documento precisa ter ao menos 6 caracteres.
     */
    override fun getValidateConditions(): Array<(CharSequence) -> Boolean> =
        super.getValidateConditions() + arrayOf<(CharSequence) -> Boolean>({ it.toString().length >= 6 })


    /**
     * Appends errorMessage after the base arguments, in step with the length rule that
     * getValidateConditions appends after the base conditions. For example, "abcde" fails that
     * rule and "abcdef" passes it.
     */
    override fun getValidateArgs(): Array<String> =
            super.getValidateArgs() + arrayOf(errorMessage)

    /**
     * Runs after the base constructor has received its arguments, so these assignments overwrite
     * any mask or errorMessage the base constructor left.
     */
    init {
        mask = getString(string.document_not_informed)
        errorMessage = getString(string.document_error)
    }

    companion object {
        /**
         * Called inside the superclass constructor arguments, so it runs on every construction. It
         * falls back to a default LocalizedFieldHelper when no JSON is stored or parsing yields
         * null, and a null document pattern then becomes an empty string.
         */
        private fun localizedHelper(): LocalizedFieldHelper = (StoreConfig.getJson(ConfigurationEnum.localizedMask)
                ?.fromJsonObject(LocalizedFieldHelper::class.java) ?: LocalizedFieldHelper())
    }
}
