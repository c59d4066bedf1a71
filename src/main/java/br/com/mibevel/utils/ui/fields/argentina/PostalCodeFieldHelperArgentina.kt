/*
 * Builds a numeric-mask helper for Argentine postal codes, using a pattern from localized config.
 * The init block sets a four-digit mask and a postal-code error, and validation adds an
 * exact-length rule paired with that error.
 */
package br.com.mibevel.utils.ui.fields.argentina

import android.widget.EditText
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.fields.common.BaseNumericMaskFieldHelper
import extensions.fromJsonObject

class PostalCodeFieldHelperArgentina(field: EditText) :
    BaseNumericMaskFieldHelper(field, localizedPostalCode()) {

    init {
        mask = getString(R.string.field_mask_four_numbers)
        errorMessage = getString(R.string.error_document_arg_zipCode)
    }

    override fun getValidateConditions(): Array<(CharSequence) -> Boolean> {
        return super.getValidateConditions()
                .plus(
                        { text: CharSequence -> text.toString().length == 4 }
                )
    }

    override fun getValidateArgs(): Array<String> {
        // Adding errorMessage at the same position keeps conditions and messages paired
        // one-to-one.
        return super.getValidateArgs()
                .plus(
                        errorMessage
                )
    }

    companion object {

        private fun localizedPostalCode(): String {
            val localized = StoreConfig.getJson(ConfigurationEnum.localizedMask)?.fromJsonObject(LocalizedFieldHelper::class.java)
            // A missing config or a null postalCode falls back to "".
            return (localized ?: LocalizedFieldHelper()).postalCode ?: ""
        }
    }
}
