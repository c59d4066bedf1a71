/*
 * Activity that collects a new client's name, last name, document, birthdate, email, phone, gender
 * and optional company data, checks it, and sends a RegisterClientBody to ClientService. Flags
 * read lazily from StoreConfig decide whether the document and company sections are shown,
 * validated and sent, and a JSON entry can preselect a gender. The three gender checkboxes stay
 * mutually exclusive because each click listener unchecks the other two. On save, each validation
 * step is passed the outcome of the step before it, and only the final outcome decides whether the
 * request is sent. RegisterClientCallback receives the response, and an OK result for request code
 * 93 is passed back to the caller.
 */
package br.com.mibevel.base

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.InputFilter
import android.util.Patterns
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat

import analytics.AnalyticsHub
import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.base.widget.CorporateProfileFieldsView
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.RegisterClientBody
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.formatter.DateFormatter
import br.com.mibevel.utils.ui.helper.DateValidator
import br.com.mibevel.utils.ui.helper.TextMaskHelper
import mibevel.client.api.ClientService
import app.client.GenderOption
import fields.DocumentField
import ui.hide
import ui.show
import ui.validateField
import ui.validateFieldRules

import com.google.gson.Gson
import com.google.gson.JsonObject

class RegisterClientActivity : MibevelBaseActivity() {

    companion object {
        @JvmStatic
        fun clearOtherAndMale(activity: RegisterClientActivity) = activity.clearOtherAndMale()
        @JvmStatic
        fun clearOtherAndFemale(activity: RegisterClientActivity) = activity.clearOtherAndFemale()
        @JvmStatic
        fun clearMaleAndFemale(activity: RegisterClientActivity) = activity.clearMaleAndFemale()
        @JvmStatic
        fun submitRegistration(activity: RegisterClientActivity) = activity.saveChangesButton.callOnClick()
        @JvmStatic
        fun onRadioSelectionChanged(activity: RegisterClientActivity) = activity.hideErrorText()
    }

    /**
     * Every view property below is looked up lazily on first access, so none may be read before
     * setContentView in onCreate, or the lookup would find no view.
     */
    private val scrollView: ScrollView by lazy { this.findViewById<ScrollView>(R.id.register_client_scroll_view) }

    private val nameInput: EditText by lazy { this.findViewById<EditText>(R.id.register_client_name) }

    private val lastnameInput: EditText by lazy { this.findViewById<EditText>(R.id.register_client_lastName) }

    /**
     * Wraps the document EditText in a DocumentField helper; its field, required flag, validate()
     * and text are used in onCreate and on save.
     */
    protected val document: DocumentField by lazy {
        DocumentField.DocumentFieldHelperBuilder
            .getInstance()
            .createDocumentHelper(this.findViewById<EditText>(R.id.document))
    }

    private val birthdateInput: EditText by lazy { this.findViewById<EditText>(R.id.register_client_birthdate) }

    private val emailInput: EditText by lazy { this.findViewById<EditText>(R.id.register_client_email) }

    /**
     * Phone helper built the same way; onCreate makes it required, and it is always validated and
     * sent.
     */
    private val phoneField: DocumentField by lazy {
        DocumentField.DocumentFieldHelperBuilder
            .getInstance()
            .createPhoneHelper(this.findViewById<EditText>(R.id.phone))
    }

    /**
     * Its children are treated as CompoundButtons for coloring and as CheckBoxes for preselection;
     * its change listener only hides the error text.
     */
    private val genderGroup: RadioGroup by lazy { this.findViewById<RadioGroup>(R.id.radioGroup2) }

    private val errorTextRadioButton: TextView by lazy { this.findViewById<TextView>(R.id.errorTextRadioButton) }

    private val saveChangesButton: Button by lazy { this.findViewById<Button>(R.id.save_changes_button) }

    private val companyInformationView: CorporateProfileFieldsView by lazy { this.findViewById<CorporateProfileFieldsView>(R.id.register_client_company_fields) }

    private val nameSurnameContainer: LinearLayout by lazy { this.findViewById<LinearLayout>(R.id.register_client_name_surname_container) }

    private val checkedMaleBox: CheckBox by lazy { this.findViewById<CheckBox>(R.id.checkedMaleBox) }

    private val checkedFemaleBox: CheckBox by lazy { this.findViewById<CheckBox>(R.id.checkedFemaleBox) }

    private val checkedOtherBox: CheckBox by lazy { this.findViewById<CheckBox>(R.id.checkedOtherBox) }

    /**
     * Read once; it controls the document field's visibility, whether it is validated, and whether
     * body.document is set.
     */
    private val hasDocument: Boolean by lazy {
        StoreConfig.getBoolean(ConfigurationEnum.hasDocument)
    }

    /**
     * Filled from configureGenderJson in onCreate; when Gson yields no object, no gender is
     * preselected.
     */
    private var savedGenderOption: GenderOption? = null

    private val gson = Gson()

    private val hasCompanyInformation: Boolean by lazy {
        StoreConfig.getBoolean(ConfigurationEnum.hasCompanyInfoOnProfile)
    }

    private val configureGenderJson: JsonObject? by lazy {
        StoreConfig.getJson(ConfigurationEnum.showGenders)
    }

    /**
     * Called when the user clicks on the male checkbox
     */
    fun clearOtherAndFemale() {
        // The clicked box itself is left unchanged, so after this it is the only gender that can
        // be checked.
        checkedOtherBox.isChecked = false
        checkedFemaleBox.isChecked = false
    }

    /**
     * Called when the user clicks on the other checkbox
     */
    fun clearMaleAndFemale() {
        // Same rule as above, for the "other" box.
        checkedFemaleBox.isChecked = false
        checkedMaleBox.isChecked = false
    }

    /**
     * Called when the user clicks on the female checkbox
     */
    fun clearOtherAndMale() {
        // Same rule as above, for the female box.
        checkedOtherBox.isChecked = false
        checkedMaleBox.isChecked = false
    }


    /**
     * Called when some change is made to a radio button
     */
    fun hideErrorText() {
        errorTextRadioButton.hide()
    }


    /**
     * setContentView must come before any of the lazy views is touched; the remaining steps
     * configure visibility, masks and listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.activity_register_client)
        this.setTitle(R.string.register_client_title)
        setDisplayHomeAsUpEnabled(true)
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        // setting colors of textes
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked))
        // Entries pair with states by position: a checked button gets the theme color, an
        // unchecked one gets gender_unchecked_text.
        val colors = intArrayOf(
            mibevelTheme.mibevelColor.formattedColor,
            ContextCompat.getColor(this.context, R.color.gender_unchecked_text)
        )
        val colorsList = ColorStateList(states, colors)
        // takeIf yields null for children that are not CompoundButtons, and the safe cast then
        // skips them, so only buttons get the color list.
        for (data in 0 until genderGroup.childCount step 1) {
            val view = genderGroup.getChildAt(data)
            view.takeIf { it is CompoundButton }.let {
                val button = it as? CompoundButton
                button?.setTextColor(colorsList)
            }
        }

        // With the document field hidden, focus moves from last name straight to email instead of
        // stopping at the hidden field.
        if (!hasDocument) {
            document.field.hide()
            lastnameInput.nextFocusDownId = R.id.register_client_email
        } else {
            document.field.show()
        }


        // The document is required unless disableMandatoryDocument is set; this is applied even
        // when the field is hidden, but it only matters on save when hasDocument is true.
        document.setRequired(!StoreConfig.getBoolean(ConfigurationEnum.disableMandatoryDocument))
        TextMaskHelper.applyMask(birthdateInput, this@RegisterClientActivity.getString(R.string.mask_birthdate))
        phoneField.setRequired(true)

        if (hasCompanyInformation) {
            this.companyInformationView.applyCnpjMask()
            this.companyInformationView.show()
        } else {
            this.companyInformationView.hide()
        }


        // Assigning filters replaces any filters already on the fields, capping the name at 30
        // characters and the last name at 150.
        if (this@RegisterClientActivity.resources.getBoolean(R.bool.is_argentina_version)) {
            // format the text fields
            nameInput.filters = arrayOf(InputFilter.LengthFilter(30))
            lastnameInput.filters = arrayOf(InputFilter.LengthFilter(150))

        }

        savedGenderOption = gson.fromJson(
            configureGenderJson,
            GenderOption::class.java
        )


        // pre-select the configured gender
        if (savedGenderOption != null) {
            // A child is checked when its tag string equals the configured code's string, e.g. tag
            // "2" and code 2. Setting isChecked in code does not fire the click listeners, so no
            // other box is cleared here. When the index reaches childCount, getChildAt returns
            // null and the safe cast skips it.
            for (index in 0..genderGroup.childCount step 1) {
                val buttonGender = genderGroup.getChildAt(index) as? CheckBox
                buttonGender?.let { if (buttonGender.tag.toString() == savedGenderOption?.code.toString()) buttonGender.isChecked = true }
            }
        }

        // Any selection change in the group hides the gender error message.
        genderGroup.setOnCheckedChangeListener { _, _ ->
            this.hideErrorText()
        }

        // keep only one gender checkbox checked
        checkedFemaleBox.setOnClickListener {
            this.clearOtherAndMale()
        }

        checkedMaleBox.setOnClickListener {
            this.clearOtherAndFemale()
        }

        checkedOtherBox.setOnClickListener {
            this.clearMaleAndFemale()
        }


        // Name is checked with true and last name with the name result, so each validateField call
        // gets the outcome of the previous field as its second argument.
        saveChangesButton.setOnClickListener {
            val nameValid = nameInput.validateField({ it.isNotEmpty() }, true, R.string.profile_name_required)
            val lastnameValid = lastnameInput.validateField({ it.isNotEmpty() }, nameValid, R.string.profile_lastname_required)
            val emailValid = emailInput.validateFieldRules(
                arrayOf<(CharSequence) -> Boolean>(
                    { it.isNotEmpty() },
                    { Patterns.EMAIL_ADDRESS.matcher(it).matches() }
                ),
                lastnameValid,
                arrayOf(R.string.profile_email_required, R.string.profile_invalid_email)
            )

            // Order of evaluation is email result to birthdate, then birthdate result to phone.
            var valid = phoneField.validate(validateBirthdate(emailValid))

            if (hasDocument) {
                valid = document.validate(valid)
                if (document.isRequired()) {
                    document.field.validateField({ it.isNotEmpty() }, valid, R.string.profile_document_required)
                }
            }

            // Company fields are validated only when that section is shown; otherwise the chain
            // result stands.
            val form = if (hasCompanyInformation) companyInformationView.validate(valid) else valid

            if (form) {

                val body = RegisterClientBody().also {
                    it.firstName = nameInput.text.toString()
                    it.lastName = lastnameInput.text.toString()
                    it.phone = phoneField.text

                    // The tag of the checked box is sent. If more than one were checked, Other
                    // wins over Male, and Male over Female; none checked sends a null gender.
                    val textCheckedGender = when {
                        checkedOtherBox.isChecked -> checkedOtherBox.tag.toString()
                        checkedMaleBox.isChecked -> checkedMaleBox.tag.toString()
                        checkedFemaleBox.isChecked -> checkedFemaleBox.tag.toString()
                        else -> null
                    }

                    it.gender = textCheckedGender
                    // The typed date is parsed as date-only input and reformatted as ISO 8601 for
                    // the request.
                    it.birthDate =
                        DateFormatter.formatDate(
                            this.context, DateFormatter.parseDate(
                                birthdateInput.text.toString(),
                                DateFormatter.InputFormat.DATE_ONLY
                            ), DateFormatter.Type.ISO8601
                        )

                    it.email = emailInput.text.toString()
                    if (hasDocument) {
                        it.document = document.text
                    }

                    if (hasCompanyInformation) {
                        // The company view writes its own fields into the same body.
                        companyInformationView.fillClient(it)
                    }

                }

                // The loading dialog is shown before the asynchronous request; the callback gets
                // this activity to react to the response.
                this.showLoadingDialog()
                ClientService.getInstance().registerClient(body, RegisterClientCallback(this))
            }
        }

    }

    private fun validateBirthdate(valid: Boolean): Boolean {

        // Starts from the incoming result, so an optional, empty birthdate returns the caller's
        // value unchanged.
        var birthdateResult = valid

        // When localizedMask is absent, its empty default (birthdate false) is used, so
        // the birthdate is not mandatory.
        val isEuropeVersion = DocumentField.DocumentFieldHelperBuilder.getLocalizedMask()

        // mandatory when the localized mask requires it, otherwise only checked when filled
        if (isEuropeVersion.birthdate == true || birthdateInput.text.isNotEmpty()) {
            // Rules and message ids pair by position: empty gives required, unparsable gives
            // invalid, a future date gives invalid_date; the incoming result is passed through as
            // well.
            birthdateResult = birthdateInput.validateFieldRules(
                arrayOf<(CharSequence) -> Boolean>(
                    { it.isNotEmpty() },
                    { DateValidator.isParsable(it) },
                    {
                        DateValidator.isNotFuture(
                            it
                        )
                    }
                ),
                valid,
                arrayOf(
                    R.string.profile_birthdate_required,
                    R.string.profile_birthdate_invalid,
                    R.string.profile_birthdate_invalid_date
                )
            )
        }

        return birthdateResult
    }

    /**
     * The keyboard opened for the form is hidden through the email field's window, and analytics
     * is told about the pause before the base class runs.
     */
    override fun onPause() {
        MibevelUtils.hideSoftKeyboard(this, emailInput)
        AnalyticsHub.onActivityPaused(this)
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 93 with RESULT_OK forwards its data as this activity's result and
        // closes it; any other result goes to the base class.
        if (requestCode == 93 && resultCode == Activity.RESULT_OK) {
            this.setResult(Activity.RESULT_OK, data)
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onResume() {
        // Analytics is notified after the base resume, and the screen is tracked under a name
        // taken from resources.
        super.onResume()
        AnalyticsHub.onActivityResumed(this)
        AnalyticsHub.trackScreen(this, getString(R.string.screen_name_register_client))
    }
}
