/*
 * Shows a form where a client edits their profile. onCreate configures the fields from store
 * settings, then asks the presenter to refresh the client, and showClient fills the form from a
 * ClientData. validateFields chains every field check into one Boolean and, only if all pass,
 * sends the values to the presenter; onClientSaved then returns RESULT_OK and closes the screen.
 * The profile picture is changed through ImagePicker, whose permission and activity results are
 * routed here first, and a picked file goes to the presenter for upload. Three gender checkboxes
 * act as a single choice by clearing the other two on each click.
 */
package br.com.mibevel.client.presentation.edit

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import br.com.mibevel.base.utils.ClientImageLoader
import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.base.widget.CorporateProfileFieldsView
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.fields.argentina.LocalizedFieldHelper
import br.com.mibevel.utils.ui.formatter.DateFormatter
import br.com.mibevel.utils.ui.helper.DateValidator
import br.com.mibevel.utils.ui.helper.ImagePicker
import br.com.mibevel.utils.ui.helper.TextMaskHelper
import analytics.AnalyticsHub
import app.client.GenderOption
import fields.DocumentField
import extensions.parseAs
import ui.FieldValidator
import ui.ViewVisibility
import com.google.gson.Gson
import java.io.File

open class EditClientActivity : MibevelBaseActivity(), EditClientView {

    companion object {
        /**
         * Static entry points that act on a given instance: submitEdit and onSaveClicked both run
         * the same validation, and onOptionClicked applies the male-option handler that clears
         * female and other.
         */
        @JvmStatic
        fun submitEdit(activity: EditClientActivity) = activity.validateFields()
        @JvmStatic
        fun onSaveClicked(activity: EditClientActivity) = activity.validateFields()

        const val clickState = 0
        @JvmStatic
        fun onOptionClicked(activity: EditClientActivity) = activity.uncheckFemaleAndOther()
    }

    /**
     * Built with this activity as its view.
     */
    private var presenter = ClientEditPresenter(this)

    /**
     * Lazy, so it is first built during onCreate, where it is configured before any tap can reach
     * it.
     */
    private val imagePicker: ImagePicker by lazy { ImagePicker(this) }

    private val nameField by lazy { findViewById<EditText>(R.id.editAccount_name) }
    private val lastNameField by lazy { findViewById<EditText>(R.id.editAccount_lastName) }
    /**
     * A helper wrapping the R.id.document view rather than a plain EditText; its field property is
     * the visible input that validateFields checks and toggles.
     */
    private val documentField by lazy { DocumentField.DocumentFieldHelperBuilder.getInstance().createDocumentHelper(findViewById(R.id.document)) }
    /**
     * Exposes the same helper to subclasses.
     */
    protected val documentValidator get() = documentField
    private val birthDateField by lazy { findViewById<EditText>(R.id.editAccount_birthDate) }
    private val emailField by lazy { findViewById<EditText>(R.id.editAccount_email) }
    private val phoneField by lazy { DocumentField.DocumentFieldHelperBuilder.getInstance().createPhoneHelper(findViewById(R.id.phone)) }
    private val genderGroup by lazy { findViewById<RadioGroup>(R.id.editAccount_genderGroup) }
    private val saveChangesButton by lazy { findViewById<Button>(R.id.editAccount_saveChanges) }
    protected val companyInformationView by lazy { findViewById<CorporateProfileFieldsView>(R.id.editAccount_companyInformationView) }
    private val profilePictureView by lazy { findViewById<ImageView>(R.id.editAccount_profileImage) }
    protected val changePictureOverlay by lazy { findViewById<View>(R.id.editAccount_editPictureOverlay) }
    private val maleCheckBox by lazy { findViewById<CheckBox>(R.id.editAccount_genderMale) }
    private val femaleCheckBox by lazy { findViewById<CheckBox>(R.id.editAccount_genderFemale) }
    private val otherCheckBox by lazy { findViewById<CheckBox>(R.id.editAccount_genderOther) }
    /**
     * Raw JSON of the gender settings, parsed in onCreate.
     */
    private val genderConfig by lazy { StoreConfig.getJson(ConfigurationEnum.showGenders) }
    private val errorTextRadioButton by lazy { findViewById<TextView>(R.id.editAccount_errorTextRadioButton) }
    private val gson = Gson()
    private val hasDocument by lazy { StoreConfig.getBoolean(ConfigurationEnum.hasDocument) }
    private val hasCompanyInformation by lazy { StoreConfig.getBoolean(ConfigurationEnum.hasCompanyInfoOnProfile) }
    private val scrollView by lazy { findViewById<ScrollView>(R.id.editAccount_scrollView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_client)
        setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.editAccount_title)

        // FLAG_SECURE keeps the window out of screenshots and screen recording.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE)


        // Two states paired by index with colors: checked uses the theme color and unchecked uses
        // gray3.
        val states = arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked))

        val colors = intArrayOf(
                mibevelTheme.mibevelColor.formattedColor,
                ContextCompat.getColor(context, R.color.gray3)
        )

        val colorList = ColorStateList(states, colors)

        // Only children that are CompoundButtons get the colors; any other view in the group is
        // skipped by the safe cast.
        genderGroup.children.forEach { child ->
            (child as? CompoundButton)?.apply {
                setTextColor(colorList)
            }
        }

        // Email is shown read-only, but it is still validated and sent with the other values on
        // save.
        emailField.isEnabled = false

        // With no document field, focus moves from last name straight to email so it skips the
        // hidden input.
        if (!hasDocument) {
            ViewVisibility.hide(documentValidator.field)
            lastNameField.nextFocusDownId = R.id.editAccount_email
        } else {
            ViewVisibility.show(documentValidator.field)
        }
        // Required unless the store disables mandatory documents; validateFields only checks the
        // document when hasDocument is set.
        documentValidator.setRequired(!StoreConfig.getBoolean(ConfigurationEnum.disableMandatoryDocument))
        // The masked text is later parsed with the DATE_ONLY input format, so the mask and that
        // format must agree.
        TextMaskHelper.applyMask(birthDateField, getString(R.string.mask_birthdate))
        phoneField.setRequired(true)

        // When shown, the company block also requires and masks its CNPJ field; when hidden,
        // validateFields skips it and sends no company values.
        if (hasCompanyInformation) {
            ViewVisibility.show(companyInformationView)
            companyInformationView.enableRequireCnpjField()
            companyInformationView.applyCnpjMask()
        } else {
            ViewVisibility.hide(companyInformationView)
        }
        saveChangesButton.setOnClickListener { validateFields() }
        // A tap asks the permissions the picker waits for; it opens from onRequestPermissionsResult.
        profilePictureView.setOnClickListener { imagePicker.requestPermissions() }
        changePictureOverlay.setOnClickListener { imagePicker.requestPermissions() }

        imagePicker.disableCamera()
        imagePicker.markRationaleShown()
        imagePicker.useAlternateTitle()

        // The result is a nullable list; only its first file is uploaded, and null or empty
        // results are ignored.
        imagePicker.setOnImagePickResult {
            it?.run {
                if (isNotEmpty()) setPickedImage(first())
            }
        }

        val genderModel = gson.fromJson(genderConfig, GenderOption::class.java)

        // Each click clears the other two boxes, so at most one stays checked: tapping male while
        // female is checked leaves only male checked.
        femaleCheckBox.setOnClickListener { uncheckOtherAndMale() }
        maleCheckBox.setOnClickListener { uncheckFemaleAndOther() }
        otherCheckBox.setOnClickListener { uncheckFemaleAndMale() }

        // Called last, so the client is loaded only after every view, mask and listener is set up.
        presenter.refreshClient()
    }

    override fun showClient(client: ClientData) {
        // Draws the client's picture or the default drawable; the callback passed to load hides
        // the edit overlay.
        ClientImageLoader(profilePictureView, client, R.drawable.ic_default_profile).load {
            changePictureOverlay?.let { ViewVisibility.hide(it) }
        }
        nameField.setText(client.firstName)
        lastNameField.setText(client.lastName)
        emailField.setText(client.email)
        // A null birth date becomes an empty string before the ISO value is formatted as a date
        // only.
        birthDateField.setText(DateFormatter.formatIsoDateString(context, client.birthDate
                ?: "", DateFormatter.Type.DATE_ONLY))
        phoneField.setText(client.phone)
        documentValidator.setText(client.document)
        // Only corporate clients change the company view: its container is hidden and it is bound
        // to the client's data.
        client.run {
            if (isCorporate) {
                companyInformationView?.hideCompanyContainer()
                companyInformationView?.bindClient(client)
            }
        }

        // Checks the box whose tag text equals the client's gender code; those tags are the same
        // codes sent back on save, and no box is cleared here.
        for (i in 0..genderGroup.childCount) {
            val child = genderGroup.getChildAt(i)
            (child as? CheckBox)?.run {
                if (tag.toString() == client.gender) isChecked = true
            }
        }
    }

    override fun showClientImage(client: ClientData) {
        ClientImageLoader(profilePictureView, client, R.drawable.ic_default_profile).load {
            changePictureOverlay?.let { ViewVisibility.hide(it) }
        }
    }

    private fun uncheckFemaleAndOther() {
        otherCheckBox.isChecked = false
        femaleCheckBox.isChecked = false
    }

    private fun uncheckFemaleAndMale() {
        femaleCheckBox.isChecked = false
        maleCheckBox.isChecked = false
    }

    private fun uncheckOtherAndMale() {
        otherCheckBox.isChecked = false
        maleCheckBox.isChecked = false
    }

    /**
     * Each step takes the result so far and returns the new one, starting from true; an empty name
     * makes the first step false, that false is carried through every later step, and nothing is
     * saved.
     */
    fun validateFields() {
        FieldValidator.validate(nameField, { name -> name.isNotEmpty() }, true, R.string.editAccount_emptyName_errorMessage)
                .let { FieldValidator.validate(lastNameField, { name -> name.isNotEmpty() }, it, R.string.editAccount_emptyLastName_errorMessage) }
                .let {
                    // Two checks with error messages paired by index: an empty email shows the
                    // first message, a malformed one the second.
                    FieldValidator.validateAll(emailField,
                            arrayOf<(CharSequence) -> Boolean>(
                                    { email -> email.isNotEmpty() },
                                    { email -> Patterns.EMAIL_ADDRESS.matcher(email).matches() }),
                            it,
                            arrayOf(R.string.editAccount_emptyEmail_errorMessage, R.string.editAccount_invalidEmail_errorMessage))
                }
                .let {
                    // If the localized settings are missing or fail to parse, the default has
                    // birthdate false, which makes the birth date optional.
                    val localizedMask = StoreConfig.getJson(ConfigurationEnum.localizedMask)?.parseAs(LocalizedFieldHelper::class.java)
                            ?: LocalizedFieldHelper(countryCallingCode = 0, birthdate = false)
                    // An optional, empty birth date is not validated
                    if (localizedMask.birthdate != true && birthDateField.text.isEmpty()) it
                    else FieldValidator.validateAll(birthDateField,
                            arrayOf<(CharSequence) -> Boolean>(
                                    { date -> date.isNotEmpty() },
                                    { birthDate -> DateValidator.isParsable(birthDate) },
                                    { birthDate -> DateValidator.isNotFuture(birthDate) }),
                            it,
                            arrayOf(R.string.editAccount_emptyBirthDate_errorMessage,
                                    R.string.editAccount_invalidBirthDate_errorMessage,
                                    R.string.editAccount_futureBirthDate_errorMessage))
                }
                .let { phoneField.validate(it) }
                .let { if (hasDocument) documentValidator.validate(it) else it }
                .run {
                    // The extra non-empty check runs only when the document input is both
                    // configured and enabled.
                    if (hasDocument && documentValidator.field.isEnabled)
                        FieldValidator.validate(documentValidator.field, { document -> document.isNotEmpty() }, this, R.string.editAccount_emptyDocument_errorMessage)
                    else this
                }
                .let { if (hasCompanyInformation) companyInformationView.validate(it) else it }
                .run {
                    // Reached with true only when every validator in the chain passed.
                    if (this) {
                        MibevelUtils.hideSoftKeyboard(context, toolbar)

                        // Company values are sent only when the block is configured and the view
                        // reports a corporate client; otherwise all four are null.
                        val isCompany = hasCompanyInformation && companyInformationView.isCorporate

                        // The birth date goes from the masked date-only text to ISO8601, and a
                        // null phone becomes an empty string.
                        presenter.registerClient(
                                name = nameField.text.toString(),
                                lastName = lastNameField.text.toString(),
                                birthDate = DateFormatter.formatDate(context,
                                        DateFormatter.parseDate(birthDateField.text.toString(), DateFormatter.InputFormat.DATE_ONLY),
                                        DateFormatter.Type.ISO8601),
                                phone = phoneField.text ?: "",
                                document = if (hasDocument) documentValidator.text else null,
                                documentType = null,
                                gender = when {
                                    // Checked in the order other, male, female; the selected box's
                                    // tag is the gender code sent, or null when none is checked.
                                    otherCheckBox.isChecked -> otherCheckBox.tag.toString()
                                    maleCheckBox.isChecked -> maleCheckBox.tag.toString()
                                    femaleCheckBox.isChecked -> femaleCheckBox.tag.toString()
                                    else -> null
                                },
                                cnpj = if (isCompany) companyInformationView.corporateDocument else null,
                                companyName = if (isCompany) companyInformationView.corporateName else null,
                                dba = if (isCompany) companyInformationView.tradeName else null,
                                stateRegistration = if (isCompany) companyInformationView.stateInscription else null
                        )
                    }
                }
    }

    override fun onClientSaved(client: ClientData) {
        // RESULT_OK tells the calling screen the profile was saved.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Hands the picked file to the presenter, which owns the upload; showClientImage is the view
     * method for showing the new picture.
     */
    private fun setPickedImage(file: File) {
        presenter.uploadClientImage(file)
    }

    override fun onPause() {
        // Analytics and the keyboard are handled before the superclass pause runs.
        AnalyticsHub.onActivityPaused(this)
        MibevelUtils.hideSoftKeyboard(context, toolbar)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHub.onActivityResumed(this)
        AnalyticsHub.trackScreen(this, getString(R.string.screen_name_edit_client))
    }

    override fun closeScreen() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The picker gets the first chance; true means it owned this request, so the superclass
        // never sees it.
        if (imagePicker.onActivityResult(requestCode, resultCode, data)) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        // The picker checks these results for its own request, and the picture selection continues
        // from there; other requests fall through to the superclass.
        if (imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            return
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
