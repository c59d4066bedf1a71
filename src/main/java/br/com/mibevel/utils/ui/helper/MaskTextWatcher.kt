/*
 * Reformats an EditText after each edit so it follows a mask. Each '#' takes the next character
 * from TextMaskHelper.stripSeparators of the new text, and every other mask character is copied as
 * a literal. The result is then written back with the caret adjusted.
 */
package br.com.mibevel.utils.ui.helper

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

internal class MaskTextWatcher(
    private val editText: EditText,
    private val listener: TextMaskHelper.MaskListener?,
    private val mask: String
) : TextWatcher {

    private var updating: Boolean = false

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}

    override fun onTextChanged(s: CharSequence, pos: Int, before: Int, count: Int) {
        if (updating) {
            return
        }

        // Example: with mask ##-## and stripped text 123 while typing, the result is 12-3.
        // Deleting down to 12 gives 12, not 12-.
        var text = ""
        var position = editText.selectionStart

        val digits = TextMaskHelper.stripSeparators(s.toString())

        var index = 0

        for (m in mask.toCharArray()) {
            if (m != '#') {
                // When deleting with no digits left, no literal is written back.
                if (count < 1 && index == digits.length) {
                    break
                }
                // While typing, a caret at or one past the built text is pushed over the literal.
                // After 12 with the caret at 3, the caret moves to 4.
                if ((text.length == position || text.length + 1 == position) && count > 0) {
                    position++
                }
                text += m
                continue
            }

            try {
                text += digits[index++]
            } catch (e: Exception) {
                break
            }

            if (count < 1 && index == digits.length) {
                break
            }
        }

        if (position > text.length) {
            position = text.length
        }
        // setText calls this method again, and this flag makes that nested call return at once.
        updating = true

        editText.setText(text)
        editText.setSelection(position)
        updating = false

        if (count > 0 && text.length == mask.length) {
            listener?.onMaskApplied()
        }
    }
}
