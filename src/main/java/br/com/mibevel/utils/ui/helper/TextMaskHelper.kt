/*
 * Applies masks to text. Each '#' in a mask takes the next input character and every other mask
 * character is copied as is, after separators (. / - ) ( and space) are removed from the input.
 */
package br.com.mibevel.utils.ui.helper

import android.text.TextWatcher
import android.widget.EditText

object TextMaskHelper {
    private val separatorsRegex = "[./\\-)( ]".toRegex()

    interface MaskListener {
        fun onMaskApplied()
    }

    @JvmStatic
    fun createMaskWatcher(ediTxt: EditText, listener: MaskListener?, mask: String) : TextWatcher =
        if (mask.isEmpty()) NoOpTextWatcher()
        else MaskTextWatcher(ediTxt, listener, mask)

    fun createFieldWatcher(ediTxt: EditText, callback: MaskListener?, mask: String) : TextWatcher =
        if (mask.isEmpty()) SilentTextWatcher()
        else UpperCaseMaskTextWatcher(ediTxt, callback, mask)

    fun formatWithMask(mask: String, value: String): String {
        val str = stripSeparators(value)

        if (mask.isEmpty()) return str

        val s = StringBuilder()
        var i = 0

        for (m in mask) {
            if (m != '#') {
                s.append(m)
                continue
            }

            // Output ends at the first '#' with no input left, so "##/##" with "123" gives "12/3"
            // and with "12" gives "12/"; input longer than the mask is cut off.
            if (i >= str.length) break

            s.append(str[i])
            i++
        }
        return s.toString()
    }

    fun applyMask(text: EditText?, mask: String) {
        text?.addTextChangedListener(createMaskWatcher(text, null, mask))
    }

    fun stripSeparators(value: String): String = value.replace(separatorsRegex, "")
}
