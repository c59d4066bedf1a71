/*
 * Full-date condition: the text must parse as a date-only value, and a year segment beginning with
 * two zeros is refused.
 */
package br.com.mibevel.utils.ui.fields.common

import br.com.mibevel.utils.ui.formatter.DateFormatter

internal object BaseDateFieldHelperDateCondition : (CharSequence) -> Boolean {
    override operator fun invoke(text: CharSequence): Boolean {
        // Text with too few segments or a one-character year throws here; the exception is ignored
        // and parsing decides.
        try {
            // a year part starting with "00" is rejected
            text.split("/".toRegex())[2].run {
                if (this[0].toString() == "0" && this[1].toString() == "0") return false
            }
        } catch (ignored: Exception) {
        }
        return text.toString()
                .run { DateFormatter.parseDate(this, DateFormatter.InputFormat.DATE_ONLY) } != null
    }
}
