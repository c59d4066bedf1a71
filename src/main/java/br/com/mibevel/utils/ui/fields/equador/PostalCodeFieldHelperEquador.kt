/*
 * Postal-code helper for Ecuador: its pattern comes from the stored localized configuration, while
 * its mask and error text come from string resources.
 */
package br.com.mibevel.utils.ui.fields.equador

import android.widget.EditText
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.R.string
import br.com.mibevel.utils.ui.fields.argentina.LocalizedFieldHelper
import br.com.mibevel.utils.ui.fields.common.BaseNumericMaskFieldHelper
import extensions.fromJsonObject

class PostalCodeFieldHelperEquador (field: EditText): BaseNumericMaskFieldHelper(
        field,
        localizedHelper().postalCode ?: ""
) {

    /**
     * Runs after the base constructor, overwriting mask and errorMessage with the postal-code
     * resources.
     */
    init {
        mask = getString(string.postal_code_mask)
        errorMessage = getString(string.postal_code_error)
    }

    companion object {
        /**
         * Falls back to a default LocalizedFieldHelper when nothing is stored; a null postalCode
         * then gives an empty pattern.
         */
        private fun localizedHelper(): LocalizedFieldHelper = (StoreConfig.getJson(ConfigurationEnum.localizedMask)
                ?.fromJsonObject(LocalizedFieldHelper::class.java) ?: LocalizedFieldHelper())
    }
}
