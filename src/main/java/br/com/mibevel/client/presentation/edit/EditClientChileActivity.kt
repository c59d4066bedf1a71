/*
 * Shows an editable client profile form with name, last name, email, birthdate, phone, document
 * and gender, filled from ClientData, plus a profile picture that can be replaced. Views are found
 * lazily, so none may be read before setContentView in onCreate. onCreate sets up the form and the
 * listeners, then asks ClientEditPresenter to refresh the client; the presenter holds this
 * activity as its EditClientView, and the overridden view methods receive its results. Saving and
 * gender toggling live in @JvmStatic companion functions that take the activity and read its
 * private fields directly. validateAndSave chains every field check through one isValid flag and
 * calls registerClient only when all of them pass.
 */
package br.com.mibevel.client.presentation.edit

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import analytics.AnalyticsHub
import br.com.mibevel.base.ActivityClickDispatcher
import br.com.mibevel.base.utils.ClientImageLoader
import br.com.mibevel.album.presentation.detail.ActionClickListener
import br.com.mibevel.album.presentation.detail.RouteClickListener
import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.fields.argentina.LocalizedFieldHelper
import br.com.mibevel.utils.ui.formatter.DateFormatter
import br.com.mibevel.utils.ui.helper.DateValidator
import br.com.mibevel.utils.ui.helper.ImagePicker
import br.com.mibevel.utils.ui.helper.TextMaskHelper
import com.google.gson.Gson
import app.client.GenderOption
import fields.DocumentField as DocumentFieldHelper
import java.io.File
import ui.FieldValidator
import ui.ViewVisibility
import extensions.parseAs
import br.com.mibevel.base.ClickActionDispatcher

class EditClientChileActivity : MibevelBaseActivity(), EditClientView {

    /**
     * Built while the activity is constructed, before onCreate, with this activity as its view;
     * the view callbacks use lazily found views, so they work only once the layout is set.
     */
    private var presenter = ClientEditPresenter(this)

    /**
     * onActivityResult and onRequestPermissionsResult hand results to this picker before anything
     * else.
     */
    private val imagePicker by lazy {
        ImagePicker(this)
    }

    private val scrollView: ScrollView by lazy { findViewById<ScrollView>(R.id.main_content) }
    private val name: EditText by lazy {
        findViewById<EditText>(R.id.field_name)
    }
    private val lastname: EditText by lazy {
        findViewById<EditText>(R.id.last_name)
    }
    /**
     * Its field is shown or hidden in onCreate from hasDocument, and validateAndSave validates and
     * sends its text only when hasDocument is true.
     */
    protected val document: DocumentFieldHelper by lazy {
        DocumentFieldHelper.DocumentFieldHelperBuilder.getInstance()
                .createDocumentHelper(findViewById(R.id.document))
    }
    private val birthdate: EditText by lazy {
        findViewById<EditText>(R.id.field_birthdate)
    }
    private val email: EditText by lazy {
        findViewById<EditText>(R.id.field_email)
    }
    /**
     * Marked required in onCreate; validateAndSave sends its text, or an empty string when the
     * text is null.
     */
    private val phone: DocumentFieldHelper by lazy {
        DocumentFieldHelper.DocumentFieldHelperBuilder.getInstance()
                .createPhoneHelper(findViewById(R.id.phone))
    }
    private val genderGroup: RadioGroup by lazy {
        findViewById<RadioGroup>(R.id.gender_group)
    }
    private val saveChanges: Button by lazy {
        findViewById<Button>(R.id.save_button)
    }
    private val profilePicture: ImageView by lazy {
        findViewById<ImageView>(R.id.img_profile)
    }
    protected val changePictureOverlay by lazy {
        findViewById<View>(R.id.img_profile_overlay)
    }


    /**
     * The three boxes act as one gender choice. The uncheck helpers below clear the other two, and
     * clientGender reads their tags.
     */
    private val checkedMale: CheckBox by lazy { findViewById<CheckBox>(R.id.go_to_male) }
    private val checkedFemale: CheckBox by lazy { findViewById<CheckBox>(R.id.go_to_female) }
    private val checkedOther: CheckBox by lazy { findViewById<CheckBox>(R.id.go_to_other) }

    /**
     * Held as a Lazy object, not a delegate, so it is read through .value; onCreate reads it once
     * and parses it as GenderOption.
     */
    private val configureGender = lazy { StoreConfig.getJson(ConfigurationEnum.showGenders) }

    private val errorTextRadioButton: TextView by lazy {
        findViewById<TextView>(R.id.my_account_information)
    }

    // Document type sent along with the client data
    private val countryDocumentType = "rutCHL"

    // Whether the store asks the client for a document number
    private val hasDocument: Boolean by lazy {
        StoreConfig.getBoolean(ConfigurationEnum.hasDocument)
    }

    /**
     * Used in onCreate to parse the gender configuration JSON.
     */
    private val gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_edit_client_chile)

        setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.client_client)


        //for filling gender
        val colorStates = ColorStateList(
                arrayOf(
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf(-android.R.attr.state_checked)
                ),
                intArrayOf(
                        mibevelTheme.mibevelColor.formattedColor,
                        ContextCompat.getColor(context, R.color.red)
                )
        )

        // Only RadioButton children of the group get the colour list; other children keep their
        // colours.
        genderGroup.let { gGroup ->
            val genders = gGroup.childCount

            (0 until genders).forEach {
                val widget = gGroup.getChildAt(it)
                if (widget is RadioButton)
                    widget.setTextColor(colorStates)

            }

        }

        // The email is shown but cannot be edited, and registerClient is not given it, though
        // validateAndSave still checks its format.
        email.isEnabled = false

        // Hide the document field when the store has no document
        if (!hasDocument) {
            ViewVisibility.hide(document.field)
            // With the document field hidden, the keyboard's next action goes from last name
            // straight to email.
            lastname.nextFocusDownId = R.id.field_email
        } else {
            ViewVisibility.show(document.field)
        }

        // The required flag comes from its own setting and is set whether or not the field is
        // shown.
        document.setRequired(!StoreConfig.getBoolean(ConfigurationEnum.disableMandatoryDocument))

        // Validation and saving later replace '/' with '-' in the masked text before parsing it.
        TextMaskHelper.applyMask(birthdate, getString(R.string.mask_birthdate))

        phone.setRequired(true)

        saveChanges.setOnClickListener(ClickActionDispatcher(this, 24))

        profilePicture.setOnClickListener(ClientActivityClickListener(1))

        changePictureOverlay.setOnClickListener(ClientChooserClickListener(1))

        imagePicker.disableCamera()
        imagePicker.markRationaleShown()
        imagePicker.useAlternateTitle()
        // Only the first picked file is uploaded; a null or empty result does nothing.
        imagePicker.setOnImagePickResult({ files ->

            if (files != null && files.isNotEmpty())
                uploadPicture(this, files[0])

        })
        val genderJson = configureGender.value
        val deserializeJson = gson.fromJson(genderJson, GenderOption::class.java)

        checkedFemale.setOnClickListener (RouteClickListener( this, 23 ) )
        checkedMale.setOnClickListener(ActionClickListener( this, 21 ))
        checkedOther.setOnClickListener (ActivityClickDispatcher( this, 22 ))

        // Runs last, so all fields and listeners are set up before any client data arrives.
        presenter.refreshClient()
    }

    override fun closeScreen() {
        finish()
    }

    override fun showClientImage(client: ClientData) {
        // The lambda given to load hides the change-picture overlay.
        ClientImageLoader(profilePicture, client, R.drawable.ic_client).load { changePictureOverlay?.let { ViewVisibility.hide(it) } }
    }

    override fun showClient(client: ClientData) {

        ClientImageLoader(profilePicture, client, R.drawable.ic_client).load { changePictureOverlay?.let { ViewVisibility.hide(it) } }

        name.setText(client.firstName)
        lastname.setText(client.lastName)
        email.setText(client.email)

        // A missing birth date is passed to the formatter as an empty string.
        birthdate.setText(DateFormatter.formatIsoDateString(context, client.birthDate ?: "", DateFormatter.Type.DATE_ONLY))

        phone.setText(client.phone)
        document.setText(client.document)


        genderGroup.let { gGroup ->
            (0..gGroup.childCount).forEach {
                val widget = gGroup.getChildAt(it)
                // Checks the CheckBox children of the gender group whose tag text equals
                // client.gender; other children are skipped.
                if (widget is CheckBox && widget.tag.toString() == client.gender) widget.setChecked(true)

            }
        }
    }

    override fun onClientSaved(client: ClientData) {
        // RESULT_OK tells the calling screen that the client was saved.
        setResult(Activity.RESULT_OK);
        finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The picker returns true when it handled the result, and then super is not called.
        if (imagePicker.onActivityResult(requestCode, resultCode, data)) return

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults)) return

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    override fun onResume() {
        super.onResume()

        AnalyticsHub.onActivityResumed(this)
        AnalyticsHub.trackScreen(this, getString(R.string.screen_name_edit_client))
    }

    override fun onPause() {
        AnalyticsHub.onActivityPaused(this)
        // Hides the soft keyboard before the screen loses focus.
        MibevelUtils.hideSoftKeyboard(context, this.toolbar)
        super.onPause()
    }

    companion object {
        @JvmStatic
        fun onSaveClicked(activity: EditClientChileActivity) = validateAndSave(activity)
        @JvmStatic
        fun uncheckOtherAndFemale (activity: EditClientChileActivity) {
            activity.checkedOther.setChecked( false)
            activity.checkedFemale.setChecked( false)
        }

        @JvmStatic
        fun uncheckFemaleAndMale (activity: EditClientChileActivity) {
            activity.checkedFemale.setChecked( false)
            activity.checkedMale.setChecked( false)
        }

        @JvmStatic
        fun uncheckOtherAndMale (activity: EditClientChileActivity) {
            activity.checkedOther.setChecked( false)
            activity.checkedMale.setChecked( false)
        }

        @JvmStatic
        fun uploadPicture(activity: EditClientChileActivity, file: File) {
            // The picture goes straight to the presenter; no form validation runs first.
            activity.presenter.uploadClientImage(file)
        }

        @JvmStatic
        fun validateAndSave(activity: EditClientChileActivity) {
            // If several boxes are checked, other wins over male and male wins over female; it
            // returns null when none is checked.
            fun clientGender(): String? {
                return if(activity.checkedOther.isChecked) activity.checkedOther.tag.toString() else if(activity.checkedMale.isChecked) activity.checkedMale.tag.toString() else if(activity.checkedFemale.isChecked) activity.checkedFemale.tag.toString() else null
            }
            // Each check takes the running isValid and replaces it with its result. The first
            // check starts from true, so every field is still checked after an earlier one fails.
            var isValid = FieldValidator.validateField(activity.name, { text ->
                text.isNotEmpty()
            }, true, R.string.record_error_name_cannot_be_empty)

            isValid = FieldValidator.validateField(activity.lastname, { text ->
                text.isNotEmpty()
            }, isValid, R.string.record_error_last_name_cannot_be_empty)

            // The email validators and their error messages are matched by position: empty first,
            // then the pattern check.
            isValid = FieldValidator.validateFields(activity.email, arrayOf<(CharSequence) -> Boolean>({ text ->
                text.isNotEmpty()
            }, { text ->
                Patterns.EMAIL_ADDRESS.matcher(text).matches()
            }), isValid, arrayOf(R.string.record_error_email_cannot_be_empty,
                R.string.record_error_invalid_email))

            // The birthdate is mandatory only when the localized mask config asks for it
            val localizedMask = StoreConfig.getJson(ConfigurationEnum.localizedMask)
            // When the localizedMask setting is absent, the default makes the birthdate optional.
            val fields = localizedMask?.let { it.parseAs(LocalizedFieldHelper::class.java) }
                ?: LocalizedFieldHelper(countryCallingCode = 0, birthdate = false)
            if(fields.birthdate == true) {
                // When the birthdate is required, it must be non-empty, parse as a date and not
                // lie in the future. For example, 01/02/1990 is checked as 01-02-1990.
                isValid = FieldValidator.validateFields(activity.birthdate, arrayOf<(CharSequence) -> Boolean>({ text ->
                    text.isNotEmpty()
                }, {text ->
                    DateValidator.isParsable(text.toString().replace("/","-"))
                }, {text ->
                    DateValidator.isNotFuture(text.toString().replace("/","-"))
                }),
                    isValid, arrayOf(R.string.record_error_birthdate_cannot_be_empty,
                    R.string.record_error_invalid_birthdate, R.string.validate_error_date_before_today))
            } else {
                // When the birthdate is optional, an empty field passes; text that has been typed
                // gets the same three checks.
                if(activity.birthdate.text.isNotEmpty()) {
                    isValid = FieldValidator.validateFields(activity.birthdate, arrayOf<(CharSequence) -> Boolean>({ text ->
                        text.isNotEmpty()
                    }, {text ->
                        DateValidator.isParsable(text.toString().replace("/","-"))
                    }, {text ->
                        DateValidator.isNotFuture(text.toString().replace("/","-"))
                    }),
                        isValid, arrayOf(R.string.record_error_birthdate_cannot_be_empty,
                        R.string.record_error_invalid_birthdate, R.string.validate_error_date_before_today))
                }
            }

            // The phone helper takes the running flag and returns the new one.
            isValid = activity.phone.validate(isValid)
            if(activity.hasDocument) {
                isValid = activity.document.validate(isValid)
                // When the document helper has left an error on the field, the non-empty check
                // runs again with the document-empty message.
                if (activity.document.field.error != null) {
                    FieldValidator.validateField(activity.document.field, { text ->
                        text.isNotEmpty()
                    }, isValid, R.string.record_error_document_number_cannot_be_empty)
                }
            }

            if (isValid) {
                MibevelUtils.hideSoftKeyboard(activity.context, activity.toolbar)
                // The dashed birthdate is parsed as a date only and formatted as ISO8601 for the
                // presenter.
                val birthdate = DateFormatter.formatDate(activity.context,
                    DateFormatter.parseDate(activity.birthdate.text.toString().replace("/","-"),
                        DateFormatter.InputFormat.DATE_ONLY), DateFormatter.Type.ISO8601)

                val phone = activity.phone.text ?: ""

                // Sends null when the store asks for no document, so the hidden field's text is
                // never sent.
                val documentNumber = if(activity.hasDocument) activity.document.text else null

                // Name, last name, birthdate, phone, document, the fixed rutCHL document type and
                // gender go to the presenter; the email does not.
                activity.presenter.registerClient(
                    activity.name.text.toString(),
                    activity.lastname.text.toString(),
                    birthdate,
                    phone,
                    documentNumber,
                    activity.countryDocumentType,
                    clientGender()
                )
            }
        }
        @JvmStatic
        fun uncheckMaleAndFemale(activity: EditClientChileActivity) = uncheckFemaleAndMale(activity)

        const val clickState = 0
        @JvmStatic
        fun onOptionClicked(activity: EditClientChileActivity) = uncheckOtherAndFemale(activity)
    }
}
