/*
 * Collects a client's registration details (name, last name, email, birthdate, phone, gender and,
 * when the store config enables it, a document) and sends them to the client service. onCreate
 * inflates the layout, tints the gender radio buttons, shows or hides the document field according
 * to StoreConfig, applies the birthdate mask and attaches listener objects that reach the
 * activity's public methods and companion statics. submitForm runs the field checks in a fixed
 * order, passing each result on to the next check. Only when the last result is true does it build
 * a RegisterClientBody, show a loading dialog and start the request with a callback bound to this
 * activity.
 */
package br.com.mibevel.base

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.InputFilter
import android.util.Patterns
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import analytics.AnalyticsHub
import androidx.core.content.ContextCompat
import mibevel.client.api.ClientService
import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.RegisterClientBody
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.fields.argentina.LocalizedFieldHelper
import br.com.mibevel.utils.ui.formatter.DateFormatter
import br.com.mibevel.utils.ui.helper.DateValidator
import br.com.mibevel.utils.ui.helper.TextMaskHelper
import extensions.fromJsonObject
import fields.DocumentField
import fields.DocumentField.DocumentFieldHelperBuilder
import app.client.GenderOption
import ui.FieldValidator
import ui.ViewVisibility

import com.google.gson.Gson

class RegisterClientChileActivity : MibevelBaseActivity() {


    /**
     * Filled in onCreate by parsing genderConfig with Gson; while it stays null the pre-check loop
     * over the gender group is skipped.
     */
    private var registerResponse: GenderOption? = null
    private val nameSurnameContainer by lazy { findViewById<LinearLayout>(R.id.input_layout_terms) }

    private val nameField by lazy {
        findViewById<EditText>(
            R.id.input_field_name
        )
    }
    private val lastNameField by lazy {
        findViewById<EditText>(
            R.id.input_layout_last_name
        )
    }
    /**
     * Built once from the R.id.document view; documentValidator returns this same instance, so
     * visibility, the required flag, validation and the text sent all act on one helper.
     */
    private val documentField by lazy {
        DocumentFieldHelperBuilder
            .getInstance()
            .createDocumentHelper(findViewById(R.id.document))
    }
    private val birthdateField by lazy {
        findViewById<EditText>(
            R.id.input_field_birthdate
        )
    }
    private val emailField by lazy { findViewById<EditText>(R.id.input_field_email) }
    /**
     * Wraps the phone EditText; submitForm calls its validate with the birthdate result and reads
     * its text into the request body.
     */
    private val phoneField by lazy {
        DocumentFieldHelperBuilder.getInstance().createPhoneHelper(
            findViewById<EditText>(R.id.phone)
        )
    }
    private val genderGroup by lazy { findViewById<RadioGroup>(R.id.register_client_gender_group) }
    private val errorTextRadioButton by lazy {
        findViewById<TextView>(R.id.error_text_two_radio_button)
    }
    private val saveChanges by lazy {
        findViewById<Button>(R.id.save_changes_button)
    }


    /**
     * Read once on first use; it decides both whether onCreate shows the document view and whether
     * submitForm checks and sends the document.
     */
    private val hasDocument by lazy { StoreConfig.getBoolean(ConfigurationEnum.hasDocument) }
    private val gson = Gson()

    /**
     * The three gender checkboxes; the tag of whichever is chosen becomes the gender string in the
     * request.
     */
    private val checkedMale by lazy {
        findViewById<CheckBox>(R.id.register_client_checked_male)
    }
    private val checkedFemale by lazy {
        findViewById<CheckBox>(R.id.register_client_checked_female)
    }
    private val checkedOther by lazy {
        findViewById<CheckBox>(R.id.register_client_checked_other)
    }

    /**
     * Unchecks male and female so only the "other" box can stay checked.
     */
    fun clearMaleAndFemale() {
        checkedFemale.setChecked(false)
        checkedMale.setChecked(false)
    }

    fun hideErrorText() {
        ViewVisibility.hide(errorTextRadioButton)
    }

    /**
     * Static entry points that take the activity and forward to its instance methods, so listener
     * code can reach them through the class.
     */
    companion object {
        @JvmStatic
        fun clearOtherAndFemale(activity: RegisterClientChileActivity) = activity.clearOtherAndFemale()
        @JvmStatic
        fun onRadioSelectionChanged(activity: RegisterClientChileActivity) = activity.hideErrorText()
        @JvmStatic
        fun clearOtherAndMale(activity: RegisterClientChileActivity) = activity.clearOtherAndMale()
        @JvmStatic
        fun clearMaleAndFemale(activity: RegisterClientChileActivity) = activity.clearMaleAndFemale()
        @JvmStatic
        fun submitForm(activity: RegisterClientChileActivity) = activity.submitForm()
    }

    fun clearOtherAndFemale() {
        checkedOther.setChecked(false)
        checkedFemale.setChecked(false)
    }

    /**
     * Raw gender configuration read lazily from StoreConfig; it is only parsed in onCreate.
     */
    private val genderConfig by lazy {
        StoreConfig.getJson(
            ConfigurationEnum.showGenders
        )
    }

    /**
     * Each check gets the previous check's result as its third argument, in the order name, last
     * name, email, birthdate, phone and document, and the final value decides whether the request
     * is sent.
     */
    fun submitForm() {
        // The name is the first field checked, so it starts the chain with true.
        val nameIsValid = FieldValidator.validate(nameField, { it.isNotEmpty() }, true, R.string.required_name)
        val lastNameIsValid = FieldValidator.validate(lastNameField, { it.isNotEmpty() }, nameIsValid, R.string.required_last_name)
        // The two checks run with the two error strings paired by position: empty gives
        // required_email, a value not matching the email pattern gives error_invalid_email.
        val emailIsValid = FieldValidator.validateAll(emailField,
                arrayOf({ it.isNotEmpty() },
                        { Patterns.EMAIL_ADDRESS.matcher(it).matches() }
                ), lastNameIsValid,
                arrayOf(R.string.required_email, R.string.error_invalid_email)
        )

        // With no localizedMask config this falls back to the empty LocalizedFieldHelper(), which
        // leaves the birthdate optional.
        val localizedMask = StoreConfig.getJson(ConfigurationEnum.localizedMask)
                ?.fromJsonObject(LocalizedFieldHelper::class.java)
                ?: LocalizedFieldHelper()

        // When the localized config does not mark the birthdate as required, an empty field is
        // accepted and the email result is passed on unchanged; a typed date must still parse and
        // not lie in the future. Slashes become dashes before checking, so "05/03/1990" is checked
        // as "05-03-1990".
        val birthdateIsValid = if (localizedMask.birthdate != true) {
            if (birthdateField.text.isNotEmpty()) {
                FieldValidator.validateAll(
                        birthdateField,
                        arrayOf({ it.isNotEmpty() },
                                { DateValidator.isParsable(it.toString().replace("/", "-")) },
                                { DateValidator.isNotFuture(it.toString().replace("/", "-")) }
                        ), emailIsValid,
                        arrayOf(
                                R.string.err_msg_birthdate_required,
                                R.string.err_msg_birthday_isnt_parsable,
                                R.string.err_msg_birthday_is_future
                        )
                )
            } else {
                emailIsValid
            }
        } else {
            // With birthdate marked as required, an empty field fails the first check and gets
            // err_msg_birthdate_required.
            FieldValidator.validateAll(
                    birthdateField,
                    arrayOf({ it.isNotEmpty() },
                            { DateValidator.isParsable(it.toString().replace("/", "-")) },
                            { DateValidator.isNotFuture(it.toString().replace("/", "-")) }
                    ), emailIsValid,
                    arrayOf(
                            R.string.err_msg_birthdate_required,
                            R.string.err_msg_birthday_isnt_parsable,
                            R.string.err_msg_birthday_is_future
                    )
            )
        }

        // The phone helper is marked required in onCreate and takes the birthdate result as its
        // input.
        var isValid = phoneField.validate(birthdateIsValid)
        // The document is only checked when hasDocument is true; otherwise the phone result
        // stands.
        isValid = if (hasDocument) {
            isValid = documentValidator.validate(isValid)
            if (documentValidator.isRequired()) {
                FieldValidator.validate(
                        documentValidator.editText,
                        { it.isNotEmpty() }, isValid, R.string.err_required_field)
            }

            isValid
        } else {
            isValid
        }

        if (isValid) {
            val registerClientBody = RegisterClientBody()
                    .also {

                        val birthDate = birthdateField.text.toString()
                        it.firstName = nameField.text.toString()
                        it.lastName = lastNameField.text.toString()
                        it.phone = phoneField.text

                        // Precedence is other over male over female: if male and other were both
                        // checked, other's tag is sent; with none checked the gender is null.
                        val temp = if (checkedFemale.isChecked) checkedFemale.tag.toString() else null
                        val gender = if (checkedMale.isChecked) checkedMale.tag.toString() else temp
                        val gender2 = if (checkedOther.isChecked) checkedOther.tag.toString() else gender
                        it.gender = gender2

                        // The fixed "rutCHL" type is set on every request, whether or not a
                        // document is sent.
                        it.documentType = documentType
                        // The masked text is read with dashes as a date-only value and sent in ISO
                        // 8601 form.
                        it.birthDate = DateFormatter.formatDate(
                                context,
                                DateFormatter.parseDate(
                                        birthDate.replace("/", "-"),
                                        DateFormatter.InputFormat.DATE_ONLY
                                ),
                                DateFormatter.Type.ISO8601
                        )
                        it.email = emailField.text.toString()

                        // The document text is only added when the document field is enabled,
                        // matching its visibility in onCreate.
                        if (hasDocument) {
                            it.document = documentValidator.text
                        }
                    }

            // The dialog is shown before the call so the user sees progress while the callback,
            // which holds this activity, waits for the response.
            showLoadingDialog()
            ClientService.getInstance().registerClient(
                    registerClientBody,
                    RegisterClientChileCallback(this@RegisterClientChileActivity)
            )
        }
    }

    private val documentValidator: DocumentField
        get() {
            return documentField
        }

    fun clearOtherAndMale() {
        checkedOther.setChecked(false)
        checkedMale.setChecked(false)
    }

    /**
     * setContentView has to run before any lazy view field is first read, because each one calls
     * findViewById on first access.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.register_client_chile_layout_activity_regular)
        setTitle(R.string.fcm_completar_el_registro)
        setDisplayHomeAsUpEnabled(true)
        // The first matching state wins: checked buttons take the theme color and unchecked ones
        // the divider_base color.
        val checked = ColorStateList(
                arrayOf(
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf(-android.R.attr.state_checked)
                ),
                intArrayOf(
                        mibevelTheme.mibevelColor.formattedColor,
                        ContextCompat.getColor(context, R.color.divider_base)
                )
        )

        // Only RadioButton children are tinted; other views in the group are left as they are.
        val count = genderGroup.childCount

        var i = 0
        while (i < count) {
            val child = genderGroup.getChildAt(i)
            if (child is RadioButton) {
                val button = child

                button.setTextColor(checked)
            }

            ++i
        }

        // With the document field hidden, focus moves from last name straight to email so "next"
        // on the keyboard does not land on a hidden view.
        if (!hasDocument) {
            ViewVisibility.hide(documentValidator.editText)
            lastNameField.setNextFocusDownId(R.id.input_field_email)
        } else {
            ViewVisibility.show(documentValidator.editText)
        }

        // The config flag is inverted: the document is required unless disableMandatoryDocument is
        // true.
        val disableMandatoryDocument = !StoreConfig.getBoolean(ConfigurationEnum.disableMandatoryDocument)
        documentValidator.setRequired(disableMandatoryDocument)
        val mask = birthdateField
        val dateMask = getString(R.string.mask_birthdate)
        TextMaskHelper.applyMask(mask, dateMask)
        phoneField.setRequired(true)
        // When this resource flag is true, the name is capped at 30 characters and the last name
        // at 150.
        if (resources.getBoolean(R.bool.app_r_limit_input_fields)) {
            this.nameField.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
            this.lastNameField.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(150))
        }

        registerResponse = gson.fromJson(
            genderConfig, GenderOption::class.java
        )

        // Inside this block registerResponse is non-null, so each CheckBox tag is compared with
        // the string "0" and a match is checked.
        if (registerResponse != null) {
            val checkBoxes = genderGroup.childCount
            i = 0
            do {
                val child = genderGroup.getChildAt(i)
                val checkBox = if (child is CheckBox) child else null as CheckBox?

                if (checkBox != null) {
                    if (checkBox.tag.toString() == (if (registerResponse != null) 0 else null).toString()) {
                        checkBox.setChecked(true)
                    }
                }

                val isLast = i == checkBoxes
                ++i
                if (isLast) {
                    break
                }
            } while (true)
        }

        // Each control gets a dispatcher object built with this activity and an integer selector;
        // the selector decides which activity action the dispatcher runs.
        genderGroup.setOnCheckedChangeListener(RadioGroupDispatcher(this, 0))
        checkedFemale.setOnClickListener(ActivityClickDispatcher(this, 3))
        checkedMale.setOnClickListener(ClickActionDispatcher(this, 5))
        checkedOther.setOnClickListener(ActionClickListener(this, 5))
        saveChanges.setOnClickListener(MixedClickDispatcher(this, 3))
    }

    /**
     * The keyboard is hidden and the analytics pause is recorded before the base class pauses.
     */
    override fun onPause() {
        MibevelUtils.hideSoftKeyboard(this@RegisterClientChileActivity, emailField)
        AnalyticsHub.onActivityPaused(this)
        super.onPause()
    }

    /**
     * The screen view is tracked on every resume, so returning from another activity counts again.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsHub.onActivityResumed(this)
        AnalyticsHub.trackScreen(this, getString(R.string.screen_name_register_client))
    }

    /**
     * A successful result for request code 93 is passed back to this activity's caller and the
     * screen closes; every other result goes to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 93 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data)
            finish();
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Sent as the document type in every registration request.
     */
    private val documentType = "rutCHL"
}
