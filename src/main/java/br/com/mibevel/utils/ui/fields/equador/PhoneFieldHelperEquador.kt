/*
 * Phone helper for Ecuador: its pattern comes from the stored localized configuration. Enabling
 * the country code puts the calling code, looked up through libphonenumber, in front of the
 * field's current placeholder.
 */
package br.com.mibevel.utils.ui.fields.equador

import android.widget.EditText
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.fields.argentina.LocalizedFieldHelper
import br.com.mibevel.utils.ui.fields.common.BaseNumericMaskFieldHelper
import extensions.fromJsonObject
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import ui.FieldValidator

class PhoneFieldHelperEquador (field: EditText): BaseNumericMaskFieldHelper(
        field,
        localizedHelper().phoneNumber ?: ""
) {

    /** Ecuador's calling code (+593) ahead of the field's placeholder. */
    override fun setShowCountryCodeEnabled(enabled: Boolean) {
        // Looks up the code at call time. A missing placeholder becomes an empty string, so the
        // result is just the prefix and a space. Passing false leaves the placeholder as it is.
        if (enabled) FieldValidator.setPlaceholder(field, "+" + PhoneNumberUtil.createInstance(field.context).getCountryCodeForRegion("EC") + " " + (FieldValidator.getPlaceholder(field) ?: ""))
    }

    companion object {
        /**
         * Returns a default LocalizedFieldHelper when no configuration is stored; a null
         * phoneNumber then gives an empty pattern.
         */
        private fun localizedHelper(): LocalizedFieldHelper = (StoreConfig.getJson(ConfigurationEnum.localizedMask)
                ?.fromJsonObject(LocalizedFieldHelper::class.java) ?: LocalizedFieldHelper())
    }
}
