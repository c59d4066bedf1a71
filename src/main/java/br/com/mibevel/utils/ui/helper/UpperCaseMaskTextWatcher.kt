/*
 * Masks an EditText the same way as MaskTextWatcher, then upper-cases the result with the default
 * locale before writing it back. Each '#' in the mask takes the next character of the stripped
 * text, other characters are copied as literals, and a flag keeps the setText call from
 * re-entering.
 */
package br.com.mibevel.utils.ui.helper

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText


import java.util.Locale

internal class UpperCaseMaskTextWatcher(
    private val editText: EditText,
    callback: TextMaskHelper.MaskListener?,
    private val mask: String
) : TextWatcher {

    private var updating: Boolean = false
    private val upperCase = true
    private val listener: TextMaskHelper.MaskListener? = callback

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}

    override fun onTextChanged(s: CharSequence, pos: Int, before: Int, count: Int) {
        if (updating) {
            return
        }

        var text = ""
        var position = editText.selectionStart

        val digits = TextMaskHelper
            .stripSeparators(s.toString())

        var index = 0

        for (m in mask.toCharArray()) {
            if (m != '#') {
                // When deleting with no digits left, no literal is written back.
                if (count < 1 && index == digits.length) {
                    break
                }
                if ((text.length == position || text.length + 1 == position) && count > 0) {
                    position++
                }
                text += m
                continue
            }

            // Indexing past the end of the stripped text throws, which ends the output after the
            // last available character.
            try {
                text += digits[index++]
            } catch (e: Exception) {
                break
            }

            if (count < 1 && index == digits.length) {
                break
            }
        }

        // The caret may have been pushed past the end of a shorter result, and setSelection needs
        // a position inside the text.
        if (position > text.length) {
            position = text.length
        }
        updating = true

        if (upperCase) {
            editText.setText(text.uppercase(Locale.getDefault()))
        } else {
            editText.setText(text)
        }
        editText.setSelection(position)
        updating = false

        // The check uses the length before upper-casing. The listener fires only when an
        // insertion, not a deletion, fills the mask.
        if (count > 0 && text.length == mask.length) {
            listener?.onMaskApplied()
        }
    }
}
