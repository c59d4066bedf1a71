/*
 * Zip-code field helper whose mask and error message are set from string resources once the base
 * constructor has run.
 */
package br.com.mibevel.utils.ui.fields.brazil

import android.widget.EditText
import br.com.mibevel.utils.ui.fields.common.BaseNumericMaskFieldHelper

class ZipCodeFieldHelperBrazil(field: EditText) : BaseNumericMaskFieldHelper(field, "#####-###") {
    init {
        mask = getString(R.string.mask_zip)
        errorMessage = getString(R.string.error_zip)
    }
}
