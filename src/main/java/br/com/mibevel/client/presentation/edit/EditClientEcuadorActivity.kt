/*
 * Shows an editable client profile form for Ecuador and sends the result through
 * ClientEditPresenter. onCreate styles the gender buttons, fills the document-type spinner with
 * display labels, and wires the save button, the image picker and the mutually exclusive gender
 * check boxes. It then asks the presenter to refresh the client, and showClient fills the fields
 * and the document mask. On save, the checks run in a fixed order, each receiving the previous
 * result, so the final document flag alone decides whether registerClient is called. The
 * documentType map converts stored codes to spinner labels and back, and textWatcher holds the one
 * mask attached to the document field.
 */
package br.com.mibevel.client.presentation.edit

import analytics.AnalyticsHub
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.InputType
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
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
import br.com.mibevel.base.utils.ClientImageLoader
import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.base.widget.CorporateProfileFieldsView
import br.com.mibevel.base.widget.MibevelSpinner
import br.com.mibevel.client.R
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.fields.argentina.LocalizedFieldHelper
import br.com.mibevel.utils.ui.formatter.DateFormatter
import br.com.mibevel.utils.ui.helper.DateValidator
import br.com.mibevel.utils.ui.helper.ImagePicker
import br.com.mibevel.utils.ui.helper.TextMaskHelper
import br.com.mibevel.utils.ui.widget.MibevelEditText
import com.google.gson.Gson
import extensions.parseAs
import fields.DocumentField
import java.util.Locale
import app.client.GenderOption
import ui.hide
import ui.show
import ui.validateField
import ui.validateFields

/**
 * Implements EditClientView, so the presenter reports back through showClient, showClientImage,
 * onClientSaved and closeScreen.
 */
class EditClientEcuadorActivity : MibevelBaseActivity(), EditClientView {

  private val name by lazy { findViewById<EditText>(R.id.edit_client_name) }

  private val lastname by lazy { findViewById<EditText>(R.id.edit_client_last_name) }

  /**
   * Its input type and mask watcher are switched at runtime by recordAlphanumeric and showClient
   * to match the selected document type.
   */
  protected val document by lazy { findViewById<MibevelEditText>(R.id.edit_client_document) }

  private val birthdate by lazy { findViewById<EditText>(R.id.edit_client_birth_date) }

  private val email by lazy { findViewById<EditText>(R.id.edit_client_mail) }

  /**
   * The phone input is wrapped in a locale-specific helper, so the code reads its text and runs
   * its validation through that helper rather than through a plain EditText.
   */
  private val phone by lazy {
    DocumentField.DocumentFieldHelperBuilder.forLocale(Locale("es-EC", "EC")).build(findViewById(R.id.phone))
  }

  protected val genderGroup by lazy { findViewById<RadioGroup>(R.id.edit_gender_group) }
  private val saveChanges by lazy { findViewById<Button>(R.id.edit_client_save) }
  private val scrollView by lazy { findViewById<ScrollView>(R.id.edit_client_scrollview) }
  protected val companyInformation by lazy { findViewById<CorporateProfileFieldsView>(R.id.edit_client_companyinfo) }

  private val profilePicture by lazy { findViewById<ImageView>(R.id.acl_avatar) }
  protected val changePictureOverlay by lazy { findViewById<View>(R.id.acl_edit_overlay) }

  /**
   * Built with this activity as its view, so the presenter's callbacks land on the overrides
   * below.
   */
  private var presenter = ClientEditPresenter(this)
  /**
   * Holds the mask watcher currently attached to document, so it can be removed before a new one
   * is added and masks never stack.
   */
  private var textWatcher : TextWatcher ?= null

  private val documentSpinner by lazy { findViewById<MibevelSpinner>(R.id.edit_client_document_type) }
  private val checkedMale by lazy { findViewById<CheckBox>(R.id.edit_client_male) }
  private val checkedFemale by lazy { findViewById<CheckBox>(R.id.edit_client_female) }
  private val checkedOther by lazy { findViewById<CheckBox>(R.id.edit_client_other) }

  private val errorTextRadioButton by lazy { findViewById<TextView>(R.id.edit_acl_delete_button) }
  /**
   * Raw JSON from the store configuration, read lazily and parsed in onCreate into a GenderOption.
   */
  private val configureGender by lazy { StoreConfig.getJson(ConfigurationEnum.showGenders) }
  private val gson = Gson()
  private val hasDocument by lazy { StoreConfig.getBoolean(ConfigurationEnum.hasDocument) }

  private val imagePicker : ImagePicker by lazy { ImagePicker(this) }

  override fun onCreate(savedInstanceState : Bundle ?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.fragment_edit_ecuador_client)

    setDisplayHomeAsUpEnabled(true)
    setTitle(R.string.edit_acl_page_title)
    // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays while
    // client data is shown.
    window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

    // The first matching state wins: checked buttons get the theme color and unchecked ones get
    // grey, applied to every RadioButton and CheckBox child of genderGroup.
    val colorArray = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked))
    val colorList =
      ColorStateList(colorArray, intArrayOf(mibevelTheme.mibevelColor.formattedColor, ContextCompat.getColor(context, R.color.button_grey)))
    (0 until genderGroup.childCount).mapNotNull { genderGroup.getChildAt(it) as? CompoundButton }.forEach {
      it.setTextColor(colorList)
    }

    // The spinner shows display labels ("Cédula", "Pasaporte"), not codes, and save maps the
    // chosen label back to its code through the same map.
    documentSpinner.setItems(listOf(documentType["cedulaECU"], documentType["Pasaporte"]))

    // Email is shown read-only but is still validated on save.
    email.isEnabled = false
    TextMaskHelper.applyMask(birthdate, getString(R.string.mask_birthdate))

    phone.setRequired(true)

    companyInformation.hide()
    companyInformation.restoreDefaults()
    companyInformation.enableWarning()

    // Picking an item swaps the document field's input type and mask.
    documentSpinner.setOnItemClickListener { adapterView, _, i, _ ->
      recordAlphanumeric(adapterView, i)
    }

    // Each validateField or validateFields call receives the previous check's flag and its result
    // feeds the next one, so the order name, last name, email, birth date, phone, company, then
    // document is the order the form is checked in.
    saveChanges.setOnClickListener {
      val isNameValid = name.validateField(
        { it.isNotEmpty() },
        documentSpinner.validateNotEmpty(R.string.edit_acl_document_type),
        R.string.edit_acl_name
      )

      val isLastNameValid = lastname.validateField({ it.isNotEmpty() }, isNameValid, R.string.edit_acl_last_name)

      val isEmailValid =
        email.validateFields(
          arrayOf<(CharSequence) -> Boolean>({ it.isNotEmpty() }, { Patterns.EMAIL_ADDRESS.matcher(it).matches() }),
          isLastNameValid,
          arrayOf(R.string.edit_acl_email_empty, R.string.edit_acl_field_limit_invalid_email)
        )

      // With no localized mask configured, the default has birthdate = false, so an empty birth
      // date is accepted.
      val localizedMask = StoreConfig.getJson(ConfigurationEnum.localizedMask)?.parseAs(LocalizedFieldHelper::class.java)
      val hasBirthDateAllowed = (localizedMask ?: LocalizedFieldHelper(countryCallingCode = 0, birthdate = false)).birthdate == true
      // An optional, empty birth date keeps the result of the previous checks
      val isBirthDateValid =
        if (!hasBirthDateAllowed && birthdate.text.isEmpty())
          isEmailValid
        else
          birthdate.validateFields(
            arrayOf<(CharSequence) -> Boolean>({ it.isNotEmpty() }, { DateValidator.isParsable(it) }, { DateValidator.isNotFuture(it) }),
            isEmailValid,
            arrayOf(R.string.edit_acl_field_limit_empty, R.string.edit_acl_field_limit_wrong_parse, R.string.edit_acl_field_limit_future)
          )

      // The phone check continues the chain, and when the client is corporate the company fields
      // check replaces this result.
      var isPhoneValid = phone.validate(isBirthDateValid)

      if (companyInformation.isCorporate) {
        isPhoneValid = companyInformation.validateEcuador(isPhoneValid)
      }

      val isDocumentValid: Boolean
      val insertedDocument = document.text
      // An empty document fails and shows an error whatever the earlier checks returned.
      if (insertedDocument.isNullOrEmpty()) {
        document.error = context.getString(R.string.edit_acl_required_field)
        isDocumentValid = false
      } else {
        // Maps the spinner label back to its code, for example "Cédula" to "cedulaECU"; a label
        // not in the map gives null and falls to the else branch.
        val selectedDocumentType = documentType[documentSpinner.text.toString()]
        when (selectedDocumentType) {
          "cedulaECU" -> isDocumentValid = if (document.text.toString().length > 13) {
            document.error = context.getString(R.string.edit_acl_field_limit_max_len)
            false
          } else {
            isPhoneValid
          }
          "Pasaporte" -> isDocumentValid = if (document.text.toString().length > 9) {
            document.error = context.getString(R.string.edit_acl_field_limit_max_len)
            false
          } else {
            isPhoneValid
          }
          else        -> isDocumentValid = isPhoneValid
        }
      }

      // Only the final flag is checked, and it carries every earlier result unless the document
      // check set it to false.
      if (isDocumentValid) {
        MibevelUtils.hideSoftKeyboard(context, toolbar)
        presenter.registerClient(
          name.text.toString(),
          lastname.text.toString(),
          DateFormatter.formatDate(
            context,
            DateFormatter.parseDate(birthdate.text.toString(), DateFormatter.InputFormat.DATE_ONLY),
            DateFormatter.Type.ISO8601
          ),
          phone.text ?: "",
          document.text.toString(),
          documentType[documentSpinner.text.toString()],
          when {
            // If more than one box were checked, Other wins over Male, and Male over Female; none
            // checked sends a null gender.
            checkedOther.isChecked  -> checkedOther.tag.toString()
            checkedMale.isChecked   -> checkedMale.tag.toString()
            checkedFemale.isChecked -> checkedFemale.tag.toString()
            else                    -> null
          },
          if (companyInformation.isCorporate) companyInformation.corporateDocument else null,
          if (companyInformation.isCorporate) companyInformation.corporateName else null,
          if (companyInformation.isCorporate) companyInformation.tradeName else null,
          if (companyInformation.isCorporate) companyInformation.stateInscription else null
        )
      }
    }

    profilePicture.setOnClickListener { }
    changePictureOverlay.setOnClickListener { }
    imagePicker.disableCamera()
    imagePicker.markRationaleShown()
    imagePicker.useAlternateTitle()
    // Only the first picked image is uploaded, and a null or empty result is ignored.
    imagePicker.setOnImagePickResult { if (it?.isNotEmpty() == true) presenter.uploadClientImage(it.first()) }

    val genderList = gson.fromJson(configureGender, GenderOption::class.java)

    // Each box clears the other two, so at most one gender box is checked; clicking a checked box
    // unchecks it and leaves none.
    checkedFemale.setOnClickListener {
      checkedMale.isChecked = false
      checkedOther.isChecked = false
    }
    checkedMale.setOnClickListener {
      checkedFemale.isChecked = false
      checkedOther.isChecked = false
    }
    checkedOther.setOnClickListener {
      checkedMale.isChecked = false
      checkedFemale.isChecked = false
    }

    // Runs after all views and listeners are wired, so the data that comes back fills a ready
    // form.
    presenter.refreshClient()
  }

  /**
   * Analytics and keyboard hiding run before super.onPause, while the activity is still fully
   * active.
   */
  override fun onPause() {
    AnalyticsHub.onActivityPaused(this)
    MibevelUtils.hideSoftKeyboard(context, toolbar)
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    AnalyticsHub.onActivityResumed(this)
    AnalyticsHub.trackScreenView(this, getString(R.string.screen_name_edit_client))
  }

  /**
   * Compares the picked item against display labels, so it must stay in step with the labels given
   * to setItems.
   */
  private fun recordAlphanumeric(adapterView : AdapterView<*>, position : Int) {
    if (adapterView.getItemAtPosition(position) == documentType["cedulaECU"]) {
      document.inputType = InputType.TYPE_CLASS_NUMBER
      // Switching type clears the text so digits typed under one mask are not reused under the
      // other.
      document.text?.clear()
      document.removeTextChangedListener(textWatcher)
      textWatcher = TextMaskHelper.createFieldWatcher(document, null, context.getString(R.string.cedula_mask))
      document.addTextChangedListener(textWatcher)
    } else if (adapterView.getItemAtPosition(position) == documentType["Pasaporte"]) {
      document.inputType = InputType.TYPE_CLASS_TEXT
      document.removeTextChangedListener(textWatcher)
      document.text?.clear()
      textWatcher = TextMaskHelper.createFieldWatcher(document, null, context.getString(R.string.passport_mask))
      document.addTextChangedListener(textWatcher)
    }
  }

  /**
   * The overlay is shown only from the loader's callback.
   */
  override fun showClientImage(client : ClientData) {

    ClientImageLoader(profilePicture, client, R.drawable.profile_placeholder)
      .load {
        changePictureOverlay?.show()
      }
  }

  /**
   * Fills the form from stored client data and sets up the document mask for the stored type.
   */
  override fun showClient(client : ClientData) {
    client.let { cli ->

      ClientImageLoader(profilePicture, cli, R.drawable.profile_placeholder)
        .load {
          changePictureOverlay?.show()
        }

      name.setText(cli.firstName)
      lastname.setText(cli.lastName)
      email.setText(cli.email)
      // A null birth date is passed as an empty string to the formatter.
      birthdate.setText(DateFormatter.formatIsoDateString(context, cli.birthDate ?: "", DateFormatter.Type.DATE_ONLY))
      phone.setText(cli.phone)
      document.setText(cli.document)

      // The stored code is translated to its label, for example "cedulaECU" shows as "Cédula".
      documentSpinner.setText(documentType[cli.documentType])

      // Unlike recordAlphanumeric, this keeps the loaded text; the stored document is set before
      // the matching mask watcher is attached.
      if (cli.documentType == "cedulaECU") {
        document.inputType = InputType.TYPE_CLASS_NUMBER
        document.removeTextChangedListener(textWatcher)
        textWatcher = TextMaskHelper.createFieldWatcher(document, null, context.getString(R.string.cedula_mask))
        document.addTextChangedListener(textWatcher)
      } else if (cli.documentType == "Pasaporte") {
        document.inputType = InputType.TYPE_CLASS_TEXT
        document.removeTextChangedListener(textWatcher)
        textWatcher = TextMaskHelper.createFieldWatcher(document, null, context.getString(R.string.passport_mask))
        document.addTextChangedListener(textWatcher)
      }

      var hasGenderSetup = false

      // The first radio button is the default; a button matching the client's gender overrides it
      (0 until genderGroup.childCount).mapNotNull { genderGroup.getChildAt(it) as? RadioButton }.forEach {
        if (it.tag.toString() == cli.gender || !hasGenderSetup) {
          genderGroup.check(it.id)
          hasGenderSetup = true
        }
      }

      (0 until genderGroup.childCount).mapNotNull { genderGroup.getChildAt(it) as? CheckBox }.forEach {
        if (it.tag.toString() == cli.gender) {
          it.isChecked = true
        }
      }

      // Company fields are filled only for corporate clients and otherwise stay in the state set
      // in onCreate.
      if (cli.isCorporate) {
        companyInformation.hideCompanyContainer()
        companyInformation.bindClient(cli)
      }

    }
  }

  /**
   * Closes without calling setResult, so the caller does not get RESULT_OK.
   */
  override fun closeScreen() {
    finish()
  }

  override fun onClientSaved(client : ClientData) {
    // RESULT_OK tells the caller the client was saved before the screen closes.
    setResult(Activity.RESULT_OK)
    finish()
  }

  /**
   * The image picker gets the result first; when it reports handling it, super is skipped.
   */
  override fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent ?) {
    when {
      imagePicker.onActivityResult(requestCode, resultCode, data) -> return
      else                                                        -> super.onActivityResult(requestCode, resultCode, data)
    }
  }

  /**
   * Permission results go to the image picker first and reach super only if the picker does not
   * handle them.
   */
  override fun onRequestPermissionsResult(requestCode : Int, permissions : Array<String>, grantResults : IntArray) {
    when {
      imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults) -> return
      else                                                                           -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
  }

  companion object {
    @JvmStatic
    fun uncheckMaleAndFemale(activity: EditClientEcuadorActivity) {
      activity.checkedMale.isChecked = false
      activity.checkedFemale.isChecked = false
    }
    // Maps document type codes to display labels and display labels back to codes
    private val documentType : Map<String, String> = mapOf(
      "cedulaECU" to "Cédula",
      "Pasaporte" to "Pasaporte",
      "Cédula" to "cedulaECU",
      "Pasaporte" to "Pasaporte"
    )
    /**
     * Clears Other and Female, leaving only Male able to stay checked.
     */
    @JvmStatic
    fun uncheckOtherAndFemale(activity: EditClientEcuadorActivity) {
      activity.checkedOther.isChecked = false
      activity.checkedFemale.isChecked = false
    }

    /**
     * Lets a static caller run the same input-type and mask switch as the spinner listener.
     */
    @JvmStatic
    fun onDocumentTypeSelected(activity: EditClientEcuadorActivity, adapterView: AdapterView<*>, position: Int) =
      activity.recordAlphanumeric(adapterView, position)

    const val clickState = 0

    /**
     * Clears Male and Other, leaving only Female able to stay checked.
     */
    @JvmStatic
    fun uncheckMaleAndOther(activity: EditClientEcuadorActivity) {
      activity.checkedMale.isChecked = false
      activity.checkedOther.isChecked = false
    }
  }
}
