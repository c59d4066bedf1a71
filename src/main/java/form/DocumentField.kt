package form

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import br.com.mibevel.R
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.fields.argentina.LocalizedFieldHelper
import br.com.mibevel.utils.ui.helper.TextMaskHelper
import extensions.fromJsonObject
import ui.validate

/**
 * A postal code field: the store's postal code mask is applied while typing, [text] gives the
 * code without the mask's separators and [validate] checks that the typed code fills the mask.
 */
class DocumentField(val editText: EditText, private val mask: String) {

    private var required = false

    init {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.addTextChangedListener(TextMaskHelper.createMaskWatcher(editText, null, mask))
    }

    /** The view the field's errors are shown on. */
    val view: EditText
        get() = editText

    /** The typed code without separators, e.g. "01310100" for "01310-100". */
    val text: String?
        get() = TextMaskHelper.stripSeparators(editText.text.toString())

    /** Runs [action] each time the typed code fills the mask. */
    fun setOnComplete(action: () -> Unit) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (mask.isNotEmpty() && editText.text.length == mask.length) action()
            }
        })
    }

    fun setRequired(required: Boolean) {
        this.required = required
    }

    fun configure(required: Boolean) = setRequired(required)

    /**
     * An empty field is valid only when it is not required; a typed code must fill the mask.
     * With [showError] the failing check's message is shown on the field.
     */
    fun validate(showError: Boolean): Boolean {
        val conditions = arrayOf<(CharSequence) -> Boolean>(
            { it.isNotEmpty() || !required },
            { it.isEmpty() || mask.isEmpty() || it.length == mask.length }
        )
        if (!showError) return conditions.all { it(editText.text) }
        val context = editText.context
        return editText.validate(conditions, true, arrayOf(
            context.getString(R.string.common_field_cannot_be_empty),
            context.getString(R.string.common_error_invalid_postal_code)))
    }

    class DocumentFieldHelperBuilder private constructor() {

        /** A postal code field with the mask of the store's localizedMask configuration. */
        fun build(field: EditText): DocumentField = DocumentField(field, postalCodeMask())

        fun setField(field: EditText): DocumentField = build(field)

        companion object {
            /** The Brazilian postal code, used when the configuration has no mask. */
            private const val DEFAULT_POSTAL_CODE_MASK = "#####-###"

            @JvmStatic
            fun create() = DocumentFieldHelperBuilder()

            private fun postalCodeMask(): String =
                StoreConfig.getJson(ConfigurationEnum.localizedMask)
                    ?.fromJsonObject(LocalizedFieldHelper::class.java)?.postalCode
                    ?.takeIf { it.isNotBlank() } ?: DEFAULT_POSTAL_CODE_MASK
        }
    }
}
