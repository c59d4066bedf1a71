package fields

import android.widget.EditText
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.fields.argentina.FieldHelperUtilsArgentina
import br.com.mibevel.utils.ui.fields.argentina.LocalizedFieldHelper
import br.com.mibevel.utils.ui.fields.brazil.FieldHelperUtilsBrazil
import br.com.mibevel.utils.ui.fields.chile.FieldHelperUtilsChile
import br.com.mibevel.utils.ui.fields.equador.FieldHelperUtilsEquador
import br.com.mibevel.utils.ui.fields.mexico.FieldHelperUtilsMexico
import br.com.mibevel.utils.ui.helper.LocaleHelper
import extensions.fromJsonObject
import java.util.Locale

/**
 * A form field for a document, phone or postal code number on an [EditText]: its text, its
 * checks with their messages, whether it may stay empty, its keyboard action. The country helpers
 * in br.com.mibevel.utils.ui.fields (BaseFieldHelper and below) are its kinds, and
 * [DocumentFieldHelperBuilder] makes the ones of the store's country.
 */
abstract class DocumentField {

    /** The input the field reads and shows its errors on. */
    abstract val field: EditText

    open val editText: EditText
        get() = this.field

    /** The text as the store takes it (the masked kinds leave the mask's separators out). */
    abstract val text: String?

    abstract fun setText(text: String?)

    /** The same as [text]; the cart summary's postal code lookup reads it by this name. */
    val value: String?
        get() = text

    private var required = false

    fun setRequired(required: Boolean) {
        this.required = required
    }

    fun isRequired(): Boolean = required

    fun setMandatory(mandatory: Boolean) = setRequired(mandatory)

    open val isOptional: Boolean
        get() = !required

    /**
     * Runs the field's checks; with [isShowError] the first failing check's message is shown on
     * the field. The result is false when a check fails.
     */
    abstract fun validate(isShowError: Boolean): Boolean

    /** [function] runs when the keyboard's action key is pressed in the field. */
    abstract fun setOnImeAction(function: (() -> Unit)?)

    private var searchEnabled = false

    /** With [enabled], the listener [setOnSearchListener] gives runs on the keyboard's action key. */
    fun setSearchEnabled(enabled: Boolean) { searchEnabled = enabled }

    fun setOnSearchListener(listener: () -> Unit) = setOnImeAction(listener.takeIf { searchEnabled })

    abstract fun resetPlaceholder()

    /** Formats the text already in the field with the field's mask (what is typed is masked as it comes). */
    fun applyMask() = setText(field.text?.toString())

    /**
     * With [enabled], a phone field shows its country's calling code ahead of its placeholder; only
     * the phone kinds that know their country show one.
     */
    open fun setShowCountryCodeEnabled(enabled: Boolean) {}

    open fun setEnabled(enabled: Boolean) {
        field.isEnabled = enabled
    }

    /**
     * Makes a country's document, phone and postal code fields; each country's FieldHelperUtils*
     * extends it. The entry points below choose the country by the store's locale.
     */
    abstract class DocumentFieldHelperBuilder {

        abstract fun createDocumentHelper(document: EditText): DocumentField

        abstract fun createPhoneHelper(phone: EditText): DocumentField

        abstract fun createPostalCodeHelper(code: EditText): DocumentField

        /** One kind of field of a country, put on the input given to [build] or [setField]. */
        class FieldBuilder internal constructor(private val make: (EditText) -> DocumentField) {
            fun build(field: EditText): DocumentField = make(field)

            fun setField(field: EditText): DocumentField = make(field)
        }

        /** The masks of the corporate (company) form. */
        class Masks(val documentMask: String?, val phoneMask: String?, val stateInscriptionMask: String?, val taxIdMask: String?)

        companion object {

            /** The builder of the store's country. */
            @JvmStatic
            fun getInstance(): DocumentFieldHelperBuilder = of(LocaleHelper.getCountryLocale())

            @JvmStatic
            fun builder(): DocumentFieldHelperBuilder = getInstance()

            /** Postal code fields of the store's country. */
            @JvmStatic
            fun create() = FieldBuilder(getInstance()::createPostalCodeHelper)

            /** Document fields of the store's country. */
            @JvmStatic
            fun newBuilder() = FieldBuilder(getInstance()::createDocumentHelper)

            /** Phone fields of [locale]'s country (phone formats go by region). */
            @JvmStatic
            fun forLocale(locale: Locale) = FieldBuilder(of(locale)::createPhoneHelper)

            /** The store's localizedMask configuration; without it, empty masks. */
            @JvmStatic
            fun getLocalizedMask(): LocalizedFieldHelper =
                StoreConfig.getJson(ConfigurationEnum.localizedMask)?.fromJsonObject(LocalizedFieldHelper::class.java)
                    ?: LocalizedFieldHelper()

            @JvmStatic
            fun masks(): Masks = getLocalizedMask().let {
                Masks(it.corporateDocument, it.phoneNumber, it.stateRegistration, it.corporateDocument)
            }

            private fun of(locale: Locale): DocumentFieldHelperBuilder = when (locale.country) {
                "CL" -> FieldHelperUtilsChile.instance
                "EC" -> FieldHelperUtilsEquador.instance.value
                "AR" -> FieldHelperUtilsArgentina.getInstance()
                "MX" -> FieldHelperUtilsMexico.instance.value
                else -> FieldHelperUtilsBrazil.getInstance()
            }
        }
    }
}
