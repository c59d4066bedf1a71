/*
 * Creates an Argentine phone helper whose only configuration is the phone pattern from the
 * localized-mask JSON. It keeps the base class's mask, message and validation rules unchanged.
 */
package br.com.mibevel.utils.ui.fields.argentina

import android.widget.EditText
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.fields.common.BaseNumericMaskFieldHelper
import extensions.fromJsonObject

class PhoneFieldHelperArgentina(field: EditText) : BaseNumericMaskFieldHelper(field, localizedPhone()) {

    companion object {

        private fun localizedPhone(): String {
            val localized = StoreConfig.getJson(ConfigurationEnum.localizedMask)?.fromJsonObject(LocalizedFieldHelper::class.java)
            // A missing config or a null phoneNumber gives "".
            return (localized ?: LocalizedFieldHelper()).phoneNumber ?: ""
        }
    }
}
