/*
 * Collects a new client's name, last name, document, birthdate, email, phone, gender and optional
 * company details on one screen, and sends them as a RegisterClientBody through ClientService.
 * onCreate binds the views, fills the document spinner with display labels, preselects a gender
 * from store configuration and attaches the listeners. The save button, or submitRegistration,
 * runs isValid and hands its result to updateRegisterBody, which does nothing unless the result is
 * true. Validation threads one Boolean through each field check in turn, so each check receives
 * whether the earlier ones passed. The documentTypes map is shared by the spinner, the length
 * checks and the request body, and turns labels into codes.
 */
package br.com.mibevel.base

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.Patterns
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.client.GenderOption
import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.base.widget.CorporateProfileFieldsView
import br.com.mibevel.base.widget.MibevelSpinner
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.RegisterClientBody
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.fields.argentina.LocalizedFieldHelper
import br.com.mibevel.utils.ui.formatter.DateFormatter
import br.com.mibevel.utils.ui.helper.DateValidator
import br.com.mibevel.utils.ui.helper.TextMaskHelper
import br.com.mibevel.utils.ui.widget.MibevelEditText
import com.google.gson.Gson
import mibevel.client.api.ClientService
import serialization.JsonConverter
import ui.FieldValidator
import ui.ViewVisibility
import fields.DocumentField
import analytics.AnalyticsHub
import java.util.Locale

class RegisterClientEcuadorActivity : MibevelBaseActivity() {

    companion object {
        /**
         * These static entry points repeat the listeners set in onCreate; this one does what the
         * female box's click does.
         */
        @JvmStatic
        fun clearOtherAndMale(activity: RegisterClientEcuadorActivity) {
            activity.checkedOther.isChecked = false
            activity.checkedMale.isChecked = false
        }
        // Maps document type codes to their display labels and back
        private val documentTypes = mapOf(
            "cedulaECU" to "C\u00e9dula",
            "Pasaporte" to "Pasaporte",
            "C\u00e9dula" to "cedulaECU",
            "Pasaporte" to "Pasaporte"
        )
        /**
         * Takes the same path as the save button: isValid runs the checks, and updateRegisterBody
         * sends the request only if they pass.
         */
        @JvmStatic
        fun submitRegistration(activity: RegisterClientEcuadorActivity) = activity.updateRegisterBody(activity.isValid())
        /**
         * Does what the other box's click listener does.
         */
        @JvmStatic
        fun clearMaleAndFemale(activity: RegisterClientEcuadorActivity) {
            activity.checkedFemale.isChecked = false
            activity.checkedMale.isChecked = false
        }
        /**
         * Clears the same two boxes as the male box's click listener.
         */
        @JvmStatic
        fun onFieldClicked(activity: RegisterClientEcuadorActivity) {
            activity.checkedOther.isChecked = false
            activity.checkedFemale.isChecked = false
        }
        /**
         * Hides the gender error, as the group's change listener does.
         */
        @JvmStatic
        fun onRadioSelectionChanged(activity: RegisterClientEcuadorActivity) = ViewVisibility.hide(activity.errorTextRadioButton)
        // The spinner's own listener (set in onCreate) holds the body.
        @JvmStatic
        fun handleItemClick(activity: RegisterClientEcuadorActivity, adapterView: AdapterView<*>, index: Int) =
            activity.documentSpinner.onItemClickListener.onItemClick(adapterView, null, index, 0)
    }

    /**
     * The views are looked up on first use, so they must not be read before setContentView runs in
     * onCreate.
     */
    private val name by lazy { findViewById<EditText>(R.id.name) }
    private val lastname by lazy { findViewById<EditText>(R.id.lastname) }
    protected val document by lazy { findViewById<MibevelEditText>(R.id.document) }
    private val birthdate by lazy { findViewById<EditText>(R.id.birth_date) }
    private val email by lazy { findViewById<EditText>(R.id.email) }

    /**
     * Wraps the phone view in a DocumentField built for the Ecuador locale; isValid and the
     * request body use its validate and text rather than the raw view.
     */
    private val phone: DocumentField by lazy {
        DocumentField
            .DocumentFieldHelperBuilder
            .forLocale(Locale("es-EC", "EC"))
            .build(findViewById(R.id.phone))
    }

    private val errorTextRadioButton by lazy { findViewById<TextView>(R.id.error_text_radio_button) }

    /**
     * The click listeners keep at most one of these three boxes checked, and each box's tag is the
     * gender value sent in the request.
     */
    private val checkedMale: CheckBox by lazy { findViewById<CheckBox>(R.id.checkedMale) }
    private val checkedFemale: CheckBox by lazy { findViewById<CheckBox>(R.id.checkedFemale) }
    private val checkedOther: CheckBox by lazy { findViewById<CheckBox>(R.id.checkedOther) }
    private val gson = Gson()
    /**
     * Raw JSON from store configuration, parsed once in onCreate into genderOption so a box can be
     * preselected.
     */
    private val configureGender by lazy { StoreConfig.getJson(ConfigurationEnum.showGenders) }
    private val genderGroup by lazy { findViewById<RadioGroup>(R.id.select_gender) }
    private val saveChanges by lazy { findViewById<Button>(R.id.save_changes) }
    private val companyInformation by lazy { findViewById<CorporateProfileFieldsView>(R.id.company_information) }
    private val documentSpinner by lazy { findViewById<MibevelSpinner>(R.id.document_spinner) }
    private var genderOption: GenderOption? = null
    /**
     * Holds the current mask watcher so it can be detached before the next one is attached
     * whenever the document type changes.
     */
    private var documentWatcher: TextWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_client_ecu)

        setTitle(R.string.mob_register_client_title)

        setDisplayHomeAsUpEnabled(true)
        // FLAG_SECURE keeps the window's contents out of screenshots and off non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        // States are matched in order: a checked button takes the theme color, and any other
        // button takes light gray.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_checked)
        )

        val colors = intArrayOf(
            mibevelTheme.mibevelColor.formattedColor,
            ContextCompat.getColor(context, R.color.light_gray)
        )

        val myList = ColorStateList(states, colors)

        (0 until genderGroup.childCount).forEach {
            (genderGroup.getChildAt(it) as? CompoundButton)?.setTextColor(myList)
        }

        // The company fields start hidden and reset; they affect validation and the body only when
        // isCorporate is true.
        ViewVisibility.collapse(companyInformation)
        companyInformation.restoreDefaults()

        // The spinner shows labels, not codes: documentTypes["cedulaECU"] gives "Cédula" and
        // "Pasaporte" maps to itself, so the items are "Cédula" and "Pasaporte".
        val spinnerArrayAdapter = listOf(
            documentTypes["cedulaECU"],
            documentTypes["Pasaporte"]
        )

        documentSpinner.setItems(spinnerArrayAdapter)

        TextMaskHelper.applyMask(
            birthdate,
            getString(R.string.mask_birthdate)
        )

        phone.setRequired(true)

        // The length limits apply only when the is_argentina resource flag is set: 30 characters
        // for the name and 150 for the last name.
        if (resources.getBoolean(R.bool.is_argentina)) {
            name.filters = arrayOf(InputFilter.LengthFilter(30))
            lastname.filters = arrayOf(InputFilter.LengthFilter(150))
        }

        // A box is preselected when the string of its tag equals the string of the configured
        // code; if parsing yields null, no box is preselected.
        genderOption = gson.fromJson(configureGender, GenderOption::class.java)

        if (genderOption != null) {
            (0 until genderGroup.childCount)
                .forEach { index ->
                    (genderGroup.getChildAt(index) as? CheckBox)?.run {
                        if (tag.toString() == genderOption?.code.toString())
                            this.isChecked = true
                    }
                }
        }

        genderGroup.setOnCheckedChangeListener { _, _ ->
            ViewVisibility.hide(errorTextRadioButton)
        }

        // Each click clears the other two boxes, while the clicked box toggles itself, so clicking
        // a checked box leaves none checked and gender is then sent as null.
        checkedMale.setOnClickListener {
            checkedOther.isChecked = false
            checkedFemale.isChecked = false
        }

        checkedFemale.setOnClickListener {
            checkedOther.isChecked = false
            checkedMale.isChecked = false
        }

        checkedOther.setOnClickListener {
            checkedFemale.isChecked = false
            checkedMale.isChecked = false
        }

        // Choosing a document type swaps the keyboard and the mask: the text is cleared and the
        // old watcher detached, so input typed under one mask is not kept under the other.
        documentSpinner.setOnItemClickListener { parent, _, position, _ ->
            when (parent.getItemAtPosition(position)) {

                // A cédula gets a numeric keyboard and the cedula_mask watcher.
                documentTypes["cedulaECU"] -> {
                    document.inputType = InputType.TYPE_CLASS_NUMBER
                    document.text?.clear()
                    document.removeTextChangedListener(documentWatcher)
                    val cedulaMask = context.getString(R.string.cedula_mask)
                    documentWatcher = TextMaskHelper.createMaskWatcher(document, null, cedulaMask)

                }

                // A passport gets a text keyboard, since it may hold letters, and the
                // passport_mask watcher.
                documentTypes["Pasaporte"] -> {
                    document.inputType = InputType.TYPE_CLASS_TEXT
                    document.removeTextChangedListener(documentWatcher)
                    document.text?.clear()
                    val pasaporteMask = context.getString(R.string.passport_mask)
                    documentWatcher = TextMaskHelper.createMaskWatcher(document, null, pasaporteMask)
                }

                else -> return@setOnItemClickListener
            }
            // Reached only for the two known labels; any other item returns early and leaves the
            // current watcher attached.
            document.addTextChangedListener(documentWatcher)
        }

        saveChanges.setOnClickListener {
            updateRegisterBody(isValid())
        }
    }

    /**
     * Runs the checks in a fixed order, passing each result into the next, so a failure carries
     * through to the end while the later checks still run.
     */
    private fun isValid(): Boolean {
        val isSpinnerValid = documentSpinner.validateNotEmpty(R.string.mibevel_spinner_document_error)
        val isNameValid = FieldValidator.validate(
            name, { it.isNotEmpty() }, isSpinnerValid, R.string.mibevel_register_name_error
        )
        val isLastnameValid = FieldValidator.validate(
            lastname, { it.isNotEmpty() }, isNameValid, R.string.mibevel_register_last_name_error
        )
        val isEmailValid = FieldValidator.validateAll(
            email,
            arrayOf<(CharSequence) -> Boolean>({ it.isNotEmpty() }, { Patterns.EMAIL_ADDRESS.matcher(it).matches() }),
            isLastnameValid,
            arrayOf(R.string.mibevel_empty_error, R.string.mibevel_email_error)
        )

        // If the configuration is absent or parses to null, a default helper is used; comparing
        // with true treats a null birthdate flag as not required.
        val localizedMask = StoreConfig.getJson(ConfigurationEnum.localizedMask)?.let {
            JsonConverter.fromJson(it, LocalizedFieldHelper::class.java)
        }
        val isBirthdateRequired = (localizedMask ?: LocalizedFieldHelper()).birthdate == true

        // An optional birthdate is only validated once something was typed in
        val isBirthdateValid = if (isBirthdateRequired || birthdate.text.isNotEmpty()) {
            // Rules are tried in order: present, parsable, not in the future, each paired with its
            // own error message.
            FieldValidator.validateAll(
                birthdate,
                arrayOf<(CharSequence) -> Boolean>(
                    { it.isNotEmpty() },
                    { DateValidator.isParsable(it) },
                    { DateValidator.isNotFuture(it) }
                ),
                isEmailValid,
                arrayOf(
                    R.string.mibevel_birthdate_empty_error,
                    R.string.mibevel_birthdate_format_error,
                    R.string.mibevel_birthdate_future_error
                )
            )
        } else {
            // Skipping the birthdate keeps the earlier result unchanged.
            isEmailValid
        }

        // Document checks run after the phone check: an empty document sets its error and forces
        // false, whatever the earlier result was.
        return phone.validate(isBirthdateValid)
            .let { valid ->
                val isDocumentEmpty = document.text.isNullOrEmpty()

                if (isDocumentEmpty) {
                    document.error = context.getString(R.string.mibevel_document_empty_error)
                    return@let false
                }

                // The spinner text is a label, so this lookup returns the code: "Cédula" gives
                // "cedulaECU". With nothing selected the lookup is null, and only the earlier
                // result counts.
                val typeDoc = documentTypes[documentSpinner.text.toString()]

                return@let when {
                    // The length is taken from the field text as shown, mask characters included:
                    // a 14-character cédula entry fails and 13 passes, while a passport may have
                    // at most 9.
                    typeDoc == "cedulaECU" && "${document.text}".length > 13 -> {
                        document.error = context.getString(R.string.mibevel_document_length_error)
                        false
                    }
                    typeDoc == "Pasaporte" && "${document.text}".length > 9 -> {
                        document.error = context.getString(R.string.mibevel_document_length_error)
                        false
                    }
                    else -> valid
                }
            }
            .let {
                // For corporate clients the company fields are validated with the running result
                // passed in; otherwise that result is returned as it is.
                if (companyInformation.isCorporate) {
                    companyInformation.validate(it)
                } else {
                    it
                }
            }
    }

    private fun updateRegisterBody(isValid: Boolean) {

        // An invalid form sends nothing; the field errors set by isValid stay on screen.
        if (!isValid) return

        // Inside apply, names such as phone, email and document refer to the body's properties, so
        // the activity's views are reached through the qualified this.
        val body = RegisterClientBody().apply {
            firstName = this@RegisterClientEcuadorActivity.name.text.toString()
            lastName = this@RegisterClientEcuadorActivity.lastname.text.toString()
            phone = this@RegisterClientEcuadorActivity.phone.text
            // Checked boxes are read in the order other, male, female; with none checked, gender
            // is null.
            gender = when {
                checkedOther.isChecked -> checkedOther.tag.toString()
                checkedMale.isChecked -> checkedMale.tag.toString()
                checkedFemale.isChecked -> checkedFemale.tag.toString()
                else -> null
            }
            // The masked birthdate is parsed as a date-only value and sent in ISO 8601 form.
            birthDate = DateFormatter.formatDate(context, DateFormatter.parseDate(birthdate.text.toString(), DateFormatter.InputFormat.DATE_ONLY), DateFormatter.Type.ISO8601)
            email = this@RegisterClientEcuadorActivity.email.text?.toString()
            document = this@RegisterClientEcuadorActivity.document.text?.toString()
            // The label is turned back into a code, so "Cédula" is sent as "cedulaECU" and
            // "Pasaporte" stays "Pasaporte".
            documentType = documentTypes[documentSpinner.text?.toString()]
        }

        if (companyInformation.isCorporate) {
            // Company data is added to the same body before it is sent.
            companyInformation.fillClient(body)
        }

        // The loading dialog is shown before the request starts; RegisterClientEcuadorCallback is
        // given this activity along with the result.
        showLoadingDialog()

        ClientService.getInstance().registerClient(body, RegisterClientEcuadorCallback(this))
    }

    override fun onPause() {
        // The keyboard is hidden before the screen leaves, and the pause here pairs with the
        // register call in onResume.
        MibevelUtils.hideSoftKeyboard(this, email)
        AnalyticsHub.onActivityPaused(this)
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // An OK result for request code 93 is passed unchanged to this activity's caller and the
        // screen closes; any other result goes to the base class.
        if (requestCode == 93 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        // super.onResume runs first, then analytics records the resume and the register-client
        // screen name.
        super.onResume()
        AnalyticsHub.onActivityResumed(this)
        AnalyticsHub.trackScreen(this, getString(R.string.screen_name_register_client))
    }
}
