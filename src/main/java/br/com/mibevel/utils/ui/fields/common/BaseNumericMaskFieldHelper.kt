/*
 * Wraps a numeric EditText in a masking TextWatcher and adds mask checks to the base validation.
 * The constructor sets number input and installs a watcher with no callback. setOnImeAction and
 * updateMask each replace that watcher with a new one. setOnImeAction also stores its listener, so
 * a later updateMask keeps notifying it. Reading text strips the mask separators.
 */
package br.com.mibevel.utils.ui.fields.common

import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import br.com.mibevel.utils.ui.helper.TextMaskHelper
import ui.FieldValidator
import ui.validate

open class BaseNumericMaskFieldHelper(
    field: EditText,
    initialValue: String?,
    mask: String
) : BaseFieldHelper(field, initialValue) {
    private var inputMask: String = mask

    private var changeListener: (() -> Unit)? = null
    private var watcher: TextWatcher? = null

    /**
     * Takes the field's current text as the initial value.
     */
    constructor(
        field: EditText,
        mask: String
    ) : this(field, FieldValidator.getFieldText(field)?.toString(), mask)

    init {
        field.inputType = InputType.TYPE_CLASS_NUMBER
        installWatcher()
    }

    final override val text: String?
        get() = TextMaskHelper.stripSeparators(this.field.text.toString())

    fun updateMask(mask: String) {
        this.inputMask = mask
        installWatcher(changeListener)
    }

    /**
     * The previous watcher is removed first so that only one masking watcher stays on the field;
     * otherwise each mask or listener change would stack another formatter.
     */
    private fun installWatcher(callback: (() -> Unit)? = null) {
        watcher?.let { field.removeTextChangedListener(it) }
        watcher = TextMaskHelper.createMaskWatcher(field, callback?.let { NumericMaskCallback(it) }, inputMask)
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
     * With a 6-character mask, only a 6-character value passes; an empty mask leaves only the
     * non-empty check.
     */
    override fun getValidateConditions() = super.getValidateConditions() + arrayOf<((CharSequence) -> Boolean)>(
        { it.isNotEmpty() },
        { inputMask.isEmpty() || it.length == inputMask.length }
    )

    override fun getValidateArgs(): Array<String> = super.getValidateArgs() + arrayOf<String>(mask, errorMessage)

    /**
     * Renames the generated setter on the JVM, which would otherwise have the same signature,
     * setErrorMessage(String), as the function below.
     */
    @set:JvmName("assignErrorMessage")
    var errorMessage = ""

    fun setErrorMessage(message: String) {
        errorMessage = message
    }

    /** The message an empty field shows when it is validated; none when blank. */
    var emptyMessage = ""

    fun setEmptyErrorMessage(message: String) {
        emptyMessage = message
    }

    /** An empty field with an [emptyMessage] shows it (the base check leaves an empty field unmarked). */
    override fun validate(isShowError: Boolean): Boolean =
        if (field.text.isEmpty() && emptyMessage.isNotEmpty()) field.validate(arrayOf({ it.isNotEmpty() }), isShowError, arrayOf(emptyMessage))
        else super.validate(isShowError)

    private class NumericMaskCallback(private val callback: () -> Unit) : TextMaskHelper.MaskListener {
        override fun onMaskApplied() = callback()
    }
}
