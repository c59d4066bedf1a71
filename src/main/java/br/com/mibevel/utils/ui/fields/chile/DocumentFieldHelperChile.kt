/*
 * Chilean document field that adds a check-digit test to the base text-mask checks. The extra
 * condition and its error message are appended at matching positions.
 */
package br.com.mibevel.utils.ui.fields.chile

import android.widget.EditText
import br.com.mibevel.utils.ui.fields.common.BaseTextMaskFieldHelper
import fields.DocumentField

class DocumentFieldHelperChile(field: EditText) :
    BaseTextMaskFieldHelper(
        field,
        field.context.getString(R.string.hint_document),
        DocumentField.DocumentFieldHelperBuilder.getLocalizedMask().document ?: ""
    ) {

    init {
        mask = getString(R.string.mask_cpf)
        errorMessage = getString(R.string.error_cpf)
    }

    override fun getValidateConditions(): Array<(CharSequence) -> Boolean> {
        return super.getValidateConditions() + arrayOf<(CharSequence) -> Boolean>({
            // Dots and the hyphen are removed, so the last remaining character is the check digit.
            val rut: String = it.toString().replace(".", "").replace("-", "")
            val dv: Char = rut[rut.length - 1]
            val mul: String = StringBuilder(rut.substring(0, rut.length - 1)).reverse().toString()
            // multipliers cycle through 2..7 starting from the rightmost digit
            val total: Int = mul.withIndex()
                    .foldIndexed(0) { idx, acc: Int, (_, ch): IndexedValue<Char> ->
                        val idxMul: Int = idx.rem(6).plus(2)
                        // Example 12.345.678-5: the reversed body 87654321 times 2,3,4,5,6,7,2,3
                        // sums to 138; 138 % 11 = 6 and 11 - 6 = 5, so '5' matches.
                        acc.plus(Character.getNumericValue(ch).times(idxMul))
                    }
            val div: Int = 11 - total.rem(11)
            val verify: Char = when (div) {
                // The comparison is case-sensitive, so a K check digit must be entered in
                // uppercase.
                10 -> 'K'
                11 -> '0'
                else -> div.toString()[0]
            }
            dv == verify
        })
    }

    override fun getValidateArgs(): Array<String> {
        return super.getValidateArgs() + arrayOf(errorMessage)
    }
}
