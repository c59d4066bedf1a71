/*
 * Zip-code field helper for Chile; its mask and error message are taken from string resources
 * after base construction.
 */
package br.com.mibevel.utils.ui.fields.chile

import android.widget.EditText
import br.com.mibevel.utils.ui.fields.common.BaseNumericMaskFieldHelper

class ZipCodeFieldHelperChile(field: EditText) : BaseNumericMaskFieldHelper(field, "#####-###") {
    init {
        mask = getString(R.string.mask_zip)
        errorMessage = getString(R.string.error_zip)
    }
}
