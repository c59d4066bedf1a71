package br.com.mibevel.utils.ui.fields.common

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.annotation.StringRes
import fields.DocumentField
import ui.applyPlaceholder
import ui.validate

open class BaseFieldHelper(final override val field: EditText, private var placeholder: String?) : DocumentField() {

    var mask: String = ""

    // the field's own IME action is read but always replaced by "done"
    private var imeOptions: Int = field.imeOptions.let { EditorInfo.IME_ACTION_DONE }

    override val text: String?
        get() = this.field.text.toString()

    override fun setText(text: String?) {
        field.setText(text)
    }

    final override val isOptional: Boolean
        get() = super<DocumentField>.isOptional

    override val editText: EditText
        get() = this.field

    /**
     * @param function void lambda param that will be execute on key action
     */
    override fun setOnImeAction(function: (() -> Unit)?) {
        // The IME option is set first so the actionId the listener compares against matches.
        field.imeOptions = imeOptions
        field.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == imeOptions) function()
            // Returning false leaves the event unconsumed, so the default handling of the action
            // still runs.
            false
        }
    }

    protected fun getString(@StringRes strId: Int): String = field.context.getString(strId)

    /**
     * Subclasses append to this array, and getValidateArgs grows in step with it.
     */
    protected open fun getValidateConditions(): Array<(CharSequence) -> Boolean> {
        return arrayOf({
            it.isNotEmpty()
        })
    }

    protected open fun getValidateArgs(): Array<String> {
        return arrayOf(mask)
    }

    /**
     * Validate the field
     *
     * @param isShowError true if the fied is goanna show the error.
     * @return true if is valid.
     */
    override fun validate(isShowError: Boolean): Boolean {
        // Empty text returns false without calling validate, so no error is shown for it, even if
        // the field is optional.
        return if (editText.text.isNotEmpty()) editText.validate(getValidateConditions(), isShowError, getValidateArgs())
        else false
    }

    final override fun resetPlaceholder() {
        placeholder?.also { setPlaceholder(it) }
    }

    fun setPlaceholder(placeholder: String?) {
        this.placeholder = placeholder
        // A null or empty placeholder is stored but never applied to the field.
        placeholder?.takeIf(String::isNotEmpty)?.also { editText.applyPlaceholder(it) }
    }


    final override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The stored placeholder is re-applied after the enabled state changes.
        resetPlaceholder()
    }

    companion object {
        /** The IME action of [FieldEditorActionListener]: runs [action] for the helper's action only. */
        @JvmStatic
        fun invokeOnImeAction(helper: BaseFieldHelper, action: (() -> Unit)?, actionId: Int) {
            if (actionId == helper.imeOptions) action?.invoke()
        }
    }

}

/** A missing IME action (null) does nothing. */
private operator fun (() -> Unit)?.invoke() {
    this?.invoke()
}
