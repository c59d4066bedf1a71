/*
 * InputFilter that keeps only the typed characters that fully match the given regex.
 */
package br.com.mibevel.utils.ui.fields.mexico

import android.text.InputFilter
import android.text.Spanned

/**
 * Input filter que recebe a expressão regex de validação como parâmetro.
 */
class RegexInputFilter(private val validCharacter: Regex) : InputFilter {

    /**
     * Tests each character of source[start, end) on its own. If every character passes, it returns
     * null so Android keeps the input unchanged; otherwise it returns only the passing characters,
     * so "a1b2" with [0-9] becomes "12".
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        var keepOriginal = true

        val sb = StringBuilder()

        var i = start
        while (i < end) {

            if (validCharacter.matches(source[i].toString())) {
                sb.append(source[i])
            } else {
                keepOriginal = false
            }

            i++
        }

        if (keepOriginal)
            return null
        else
            return sb
    }
}
