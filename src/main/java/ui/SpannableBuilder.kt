package ui

import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * SpannableStringBuilder that appends a text with one span covering just that text.
 */
class SpannableBuilder : SpannableStringBuilder() {
    fun append(text: CharSequence?, span: Any): SpannableBuilder {
        append(text, span, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }
}
