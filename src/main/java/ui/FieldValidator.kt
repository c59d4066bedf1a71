package ui

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import br.com.mibevel.utils.ui.helper.LocaleHelper
import com.google.android.material.textfield.TextInputLayout
import java.text.NumberFormat

/**
 * Form field checks. Each check takes the result of the checks before it ([valid]) and returns
 * it combined with its own: the conditions run in order, the first that fails shows its message
 * on the field (the one at the same index, or the last one given) and the result is false; the
 * first invalid field of a form (the one reached with [valid] still true) also takes the focus.
 * A field that passes has its error cleared when that error is one of these messages (a field refused by
 * another check keeps the message that refused it) and returns [valid] unchanged.
 */
object FieldValidator {

    @JvmStatic
    fun validate(field: TextView, condition: (CharSequence) -> Boolean, valid: Boolean, @StringRes errorId: Int): Boolean =
        validateFields(field, arrayOf(condition), valid, arrayOf(errorId))

    @JvmStatic
    fun validate(field: TextView, conditions: Array<(CharSequence) -> Boolean>, valid: Boolean, @StringRes vararg errorIds: Int): Boolean =
        validateFields(field, conditions, valid, errorIds.toTypedArray())

    @JvmStatic
    fun validateAll(field: TextView, conditions: Array<(CharSequence) -> Boolean>, valid: Boolean, @StringRes vararg errorIds: Int): Boolean =
        validateFields(field, conditions, valid, errorIds.toTypedArray())

    @JvmStatic
    fun validateAll(field: TextView, conditions: Array<(CharSequence) -> Boolean>, valid: Boolean, errorIds: Array<Int>): Boolean =
        validateFields(field, conditions, valid, errorIds)

    @JvmStatic
    fun validateField(field: TextView, condition: (CharSequence) -> Boolean, valid: Boolean, @StringRes errorId: Int): Boolean =
        validateFields(field, arrayOf(condition), valid, arrayOf(errorId))

    @JvmStatic
    fun validateFields(field: TextView, conditions: Array<(CharSequence) -> Boolean>, valid: Boolean, errorIds: Array<Int>): Boolean =
        validateField(field, conditions, valid, Array(errorIds.size) { field.context.getString(errorIds[it]) })

    /**
     * The same check with the messages given as text.
     */
    @JvmStatic
    fun validateField(field: TextView, conditions: Array<(CharSequence) -> Boolean>, valid: Boolean, messages: Array<String>): Boolean {
        val text = field.text ?: ""
        val failed = conditions.indexOfFirst { !it(text) }
        if (failed < 0) {
            if ((findInvalidView(field)?.error ?: field.error)?.toString() in messages) showError(field, null)
            return valid
        }
        showError(field, messages.getOrNull(failed) ?: messages.lastOrNull())
        if (valid) field.requestFocus()
        return false
    }

    @JvmStatic
    fun getFieldText(field: TextView): CharSequence? = field.text

    @JvmStatic
    fun readText(field: TextView): CharSequence? = field.text

    /**
     * The placeholder is the field's hint, shown on its TextInputLayout when it has one.
     */
    @JvmStatic
    fun setPlaceholder(field: TextView, placeholder: String?) {
        val layout = findInvalidView(field)
        if (layout != null) layout.hint = placeholder else field.hint = placeholder
    }

    @JvmStatic
    fun getPlaceholder(field: TextView): CharSequence? = findInvalidView(field)?.hint ?: field.hint

    /**
     * The view that shows the field's error: the TextInputLayout around it, or null when the
     * field stands alone.
     */
    @JvmStatic
    fun findInvalidView(field: View): TextInputLayout? {
        var parent = field.parent
        while (parent is View) {
            if (parent is TextInputLayout) return parent
            parent = parent.parent
        }
        return null
    }

    /**
     * Reads a typed amount as minor units of the store currency: "R$ 12,34" gives 12.34, an
     * empty text 0.
     */
    @JvmStatic
    fun parsePrice(text: String): Float {
        val digits = text.replace(Regex("[^\\d]"), "")
        if (digits.isEmpty()) return 0f
        val fraction = NumberFormat.getCurrencyInstance(LocaleHelper.getCurrencyLocale()).maximumFractionDigits
        return (digits.toDouble() / Math.pow(10.0, fraction.toDouble())).toFloat()
    }

    private fun showError(field: TextView, message: String?) {
        val layout = findInvalidView(field)
        if (layout != null) {
            layout.error = message
            layout.isErrorEnabled = message != null
        } else {
            field.error = message
        }
    }
}
