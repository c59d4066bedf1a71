/*
 * Validates a Brazilian CPF entered through a numeric mask with a fixed pattern. On top of the
 * base conditions, one rule strips punctuation, rejects strings that are not 11 characters or that
 * repeat one digit, and recomputes both check digits. The message array gains errorMessage at the
 * same position.
 */
package br.com.mibevel.utils.ui.fields.brazil

import android.widget.EditText
import br.com.mibevel.utils.ui.fields.common.BaseNumericMaskFieldHelper
import java.util.InputMismatchException

class DocumentFieldHelperBrazil(field: EditText) : BaseNumericMaskFieldHelper(field, field.context.getString(R.string.txt_document_br), "###.###.###-##") {

    init {
        mask = getString(R.string.field_mask_cpf)
        errorMessage = getString(R.string.error_document_br)
    }

    override fun getValidateConditions(): Array<(CharSequence) -> Boolean> {
        return super.getValidateConditions().plus({ text ->
            var cpf = text.toString();
            var result: Boolean

            // Only - + . ^ : and , are removed, so spaces or slashes remain, push the length past
            // 11, and the check fails.
            cpf = cpf.replace("[-+.^:,]".toRegex(), "")

            if (cpf == "00000000000" ||
                    cpf == "11111111111" ||
                    cpf == "22222222222" || cpf == "33333333333" ||
                    cpf == "44444444444" || cpf == "55555555555" ||
                    cpf == "66666666666" || cpf == "77777777777" ||
                    cpf == "88888888888" || cpf == "99999999999" ||
                    cpf.length != 11) {
                return@plus false
            }
            try {
                var sm = 0
                var num: Int
                var weight = 10

                // first check digit
                for (i in 0..8) {
                    // Each value is the character's offset from '0'. Digit i is weighted 10 down
                    // to 2.
                    num = cpf[i] - '0'
                    sm += num * weight
                    weight--
                }
                // r1 ranges from 1 to 11. A result of 10 or 11 maps to '0'; anything else becomes
                // the matching ASCII digit through +48. For 123456789 the weighted sum is 210, 210
                // % 11 = 1, so r1 = 10 and the digit is '0'.
                var r1 = 11 - (sm % 11)
                var c7: Char
                c7 = if (r1 == 10 || r1 == 11) {
                    '0'
                } else (r1 + 48).toChar()

                // second check digit
                sm = 0
                // The second digit weights the first ten characters from 11 down to 2, so it
                // includes the first check digit. For 1234567890 the sum is 255, 255 % 11 = 2, r1
                // = 9, and the digit is '9', so 12345678909 passes.
                weight = 11
                for (i in 0..9) {
                    num = cpf[i] - '0'
                    sm += num * weight
                    weight--
                }
                r1 = 11 - (sm % 11)
                var c8: Char
                c8 = if (r1 == 10 || r1 == 11) {
                    '0'
                } else (r1 + 48).toChar()

                result = c7 == cpf[9] && c8 == cpf[10]
            } catch (erro: InputMismatchException) {
                return@plus false
            }
            return@plus result
        })
    }

    override fun getValidateArgs(): Array<String> {
        return super.getValidateArgs()
                .plus(
                        errorMessage
                )
    }
}
