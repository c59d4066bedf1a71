/*
 * Applies a text mask to an upper-case text EditText using a single TextWatcher from
 * TextMaskHelper.createFieldWatcher. That watcher is replaced whenever setOnImeAction supplies a
 * new listener. Reading text strips the mask separators. Validation adds a non-empty check and,
 * while a mask is set, a check that the length is above seven.
 */
package br.com.mibevel.utils.ui.fields.common

import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import br.com.mibevel.utils.ui.helper.TextMaskHelper

open class BaseTextMaskFieldHelper(field: EditText, initialValue: String?, mask: String) :
    BaseFieldHelper(field, initialValue) {
    private var inputMask: String = mask

    private var changeListener: (() -> Unit)? = null
    private var watcher: TextWatcher? = null

    init {
        field.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        installWatcher()
    }

    final override val text: String?
        get() = TextMaskHelper.stripSeparators(this.field.text.toString())

    /**
     * The old watcher is removed before the new one is added, so only one formatter runs on the
     * field.
     */
    private fun installWatcher(callback: (() -> Unit)? = null) {
        watcher?.let { field.removeTextChangedListener(it) }
        watcher = TextMaskHelper.createFieldWatcher(field, callback?.let { TextMaskCallback(it) }, inputMask)
            .also {
                field.addTextChangedListener(it)
            }
    }

    final override fun setOnImeAction(onAction: (() -> Unit)?) {
        changeListener = onAction
        super.setOnImeAction(onAction)
        installWatcher(onAction)
    }

    /**
     * The length check uses a fixed bound rather than the mask's length: 8 characters pass and 7
     * fail, whatever the mask.
     */
    override fun getValidateConditions() = super.getValidateConditions() + arrayOf<((CharSequence) -> Boolean)>(
        { it.isNotEmpty() },
        { inputMask.isEmpty() || it.length > 7 }
    )

    override fun getValidateArgs(): Array<String> = super.getValidateArgs() + arrayOf<String>(mask, errorMessage)

    var errorMessage = ""

    private class TextMaskCallback(private val callback: () -> Unit) : TextMaskHelper.MaskListener {
        override fun onMaskApplied() = callback()
    }
}
