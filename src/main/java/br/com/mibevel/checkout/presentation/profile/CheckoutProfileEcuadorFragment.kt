/*
 * Runs the Ecuador checkout profile step. It binds the email, name, last name, document and phone
 * fields, lets the presenter fill, show and hide them through the CheckoutProfileView callbacks,
 * and checks them when the next button is pressed. onCreateView must run first because it assigns
 * every lateinit view before it calls presenter.init(). The document type is stored as an internal
 * code but shown as a label, and the documentTypes map converts in both directions. A valid form
 * goes to CartService.acceptTerms when terms were shown, and otherwise to the presenter as the
 * ClientData built by collectClientData.
 */
package br.com.mibevel.checkout.presentation.profile

import analytics.AnalyticsHub
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import br.com.mibevel.base.ClickActionDispatcher
import br.com.mibevel.base.MixedClickDispatcher
import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.base.widget.CorporateProfileFieldsView
import br.com.mibevel.base.widget.MibevelSpinner
import br.com.mibevel.checkout.R
import br.com.mibevel.checkout.presentation.base.CheckoutBaseFragment
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.helper.TextMaskHelper
import br.com.mibevel.utils.ui.widget.MibevelEditText
import br.com.mibevel.utils.ui.widget.MibevelPlaceHolder
import cart.service.CartService
import com.google.gson.Gson
import model.CheckoutTermsRequest
import fields.DocumentField
import java.util.Locale
import app.checkout.CheckoutViewModel
import ui.FieldValidator
import ui.gone
import ui.isDisplayed
import ui.visible

/**
 * Fragment that is both the view the presenter drives and the place where the form is checked.
 * Spinner, corporate fields and mask watcher are nullable, so any use of them is skipped when they
 * are absent. The other widgets are lateinit and must not be touched before onCreateView assigns
 * them.
 */
open class CheckoutProfileEcuadorFragment: CheckoutBaseFragment(), CheckoutProfileView {

    private var documentTypeSpinner : MibevelSpinner? = null
    private var corporateFieldsView : CorporateProfileFieldsView? = null
    /**
     * The single mask watcher attached to document. Each change of type removes it before building
     * and adding a new one, so two masks never format the same text.
     */
    private var documentMaskWatcher: TextWatcher? = null

    private lateinit var email: AutoCompleteTextView
    private lateinit var clientFieldsLayout: LinearLayout
    private lateinit var name: EditText
    private lateinit var lastname: EditText
    private lateinit var document: MibevelEditText
    private lateinit var phone: DocumentField
    private lateinit var allFieldsLayout: View
    private lateinit var nextButton: View
    private lateinit var requireLoginPlaceHolder: MibevelPlaceHolder
    /**
     * Becomes true only in setVisible, and it decides whether onNextClicked sends the form through
     * acceptTerms or straight to the presenter.
     */
    private var termsShown = false

    private lateinit var checkboxSaveData: CheckBox
    private lateinit var checkboxNews: CheckBox
    private lateinit var checkboxTerms: CheckBox
    private lateinit var txtUseTerm: TextView
    private lateinit var txtReadMore: TextView
    /**
     * Parsed from store configuration in onCreateView. While it is null, setVisible never shows
     * the terms links and termsShown stays false.
     */
    private var checkoutTerms: CheckoutViewModel? = null

    private val holder = Holder()
    /**
     * Created on first access and bound to this fragment. Its first use is the init() call at the
     * end of onCreateView, after every view field has been assigned.
     */
    internal val presenter: ProfileView by lazy { CheckoutProfilePresenter(this) }

    override fun showStates(emails: List<String>) {
        // The click listener that opens the list is added only when there are emails to show. The
        // adapter is replaced even when the list is empty.
        if (emails.isNotEmpty()) email.setOnClickListener { showEmailDropDown() }
        email.setAdapter(ArrayAdapter<String>(requireContext(), R.layout.checkout_item_email, emails))
    }

    override fun showAddressForm() {
        this.showError(MibevelError())
        activity?.finish()
    }

    override fun setLoading(visible: Boolean) {
        name.isEnabled = visible
        lastname.isEnabled = visible
        phone.field.isEnabled = visible
    }

    override fun setSaveEnabled(enabled: Boolean) {
    }

    override fun showEmailError(email: String) {
        this.email.setText(email)
    }

    override fun showRegistrationForm() {
        email.error = getString(R.string.profile_email_contact)

    }

    override fun setNextEnabled(enabled: Boolean) {
        when(enabled){
            true -> {
                requireLoginPlaceHolder.visible()
                allFieldsLayout.gone()
                nextButton.gone()
            } else -> {
                requireLoginPlaceHolder.gone()
                allFieldsLayout.visible()
                nextButton.visible()
            }
        }
    }

    override fun clearForm() {
        email.error = getString(R.string.profile_email_invalid)
    }

    override fun setEditable(editable: Boolean) {
        when (editable) {
            true -> clientFieldsLayout.visible()
            else -> clientFieldsLayout.gone()
        }
    }

    override fun setCheckboxChecked(isChecked: Boolean) {
        email.isEnabled = isChecked
    }

    override fun fillClientData(clientData: ClientData?) {
        name.setText(clientData?.firstName)
        lastname.setText(clientData?.lastName)
        // documentTypes turns the stored code into its label, e.g. "cedulaECU" into "Cédula". A
        // null client or an unknown code gives a null label.
        documentTypeSpinner?.setText(documentTypes[clientData?.documentType])
        document.setText(clientData?.document)
        phone.setText(clientData?.phone)
        // Corporate data is shown and bound only for a non-null client marked corporate.
        if (clientData != null && clientData.isCorporate) {
            this.corporateFieldsView?.showCompanyContainer()
            this.corporateFieldsView?.bindClient(clientData)
        }
    }

    override fun setVisible(isVisible: Boolean) {
        // The terms links appear only when the presenter asks for them and the terms configuration
        // was parsed. A false value never hides them again.
        if (isVisible && checkoutTerms != null) {
            termsShown = true
            txtUseTerm.visibility = View.VISIBLE
            txtReadMore.visibility = View.VISIBLE
        }
    }

    /**
     * Builds ClientData from the current field text, turning the spinner label back into an
     * internal code. As a side effect it also sets the document field's input type and mask for
     * that code.
     */
    internal fun collectClientData(): ClientData {
        val clientData = ClientData()
        clientData.email = email.text.toString()
        clientData.firstName = name.text.toString()
        clientData.lastName = lastname.text.toString()
        clientData.document = document.text?.toString()
        // Reverse lookup: a spinner showing "Cédula" gives documentTypes["Cédula"] = "cedulaECU".
        // An empty or unknown label gives null, which matches neither branch below, so the mask is
        // left as it is.
        clientData.documentType = documentTypes[documentTypeSpinner?.text?.toString()]
        if (clientData.documentType == "cedulaECU") {
            document.inputType = InputType.TYPE_CLASS_NUMBER
            // The old watcher is detached before a new one is made, so the cédula and passport
            // masks do not both rewrite the text.
            document.removeTextChangedListener(documentMaskWatcher)
            documentMaskWatcher = TextMaskHelper.createMaskWatcher(document, null, context?.getString(R.string.cedula_mask) ?: "")
            document.addTextChangedListener(documentMaskWatcher)
        } else if (clientData.documentType == "Pasaporte") {
            document.inputType = InputType.TYPE_CLASS_TEXT
            document.removeTextChangedListener(documentMaskWatcher)
            documentMaskWatcher = TextMaskHelper.createMaskWatcher(document, null, context?.getString(R.string.passport_mask) ?: "")
            document.addTextChangedListener(documentMaskWatcher)
        }
        clientData.phone = phone.text
        // Company fields are copied in only when the corporate view reports corporate mode, and
        // they are added on top of the personal fields set above.
        if (this.corporateFieldsView?.isCorporate == true) {
            this.corporateFieldsView?.fillClient(clientData)
        }
        return clientData
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 4326 runs presenter.init() again. Every other result is passed to the base
        // fragment.
        if (requestCode == 4326) {
            presenter.init()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.checkout_profile_ecuador_layout, container, false)
        allFieldsLayout = view.findViewById(R.id.checkout_profile_fields_container)
        requireLoginPlaceHolder = view.findViewById(R.id.checkout_require_login_place_holder)
        email =  view.findViewById(R.id.email_personal_info)
        clientFieldsLayout = view.findViewById(R.id.full_form_personal_info)
        name = view.findViewById(R.id.name_personal_info)
        lastname = view.findViewById(R.id.lastname_personal_info)
        document = view.findViewById(R.id.document_number)
        phone = DocumentField.DocumentFieldHelperBuilder.forLocale(Locale("es-EC", "EC")).build(view.findViewById(R.id.phone_personal_info))
        nextButton = view.findViewById(R.id.checkout_profile_next)
        checkboxSaveData = view.findViewById(R.id.checkout_savedata)
        checkboxNews = view.findViewById(R.id.checkout_new)
        checkboxTerms = view.findViewById(R.id.checkout_terms)
        txtUseTerm = view.findViewById(R.id.txt_redirect_to_termo_uso)
        txtReadMore = view.findViewById(R.id.txt_read_more)
        documentTypeSpinner = view.findViewById(R.id.documentTypeSpinner)
        corporateFieldsView = view.findViewById(R.id.corporate_fields_view)

        // Gson returns null for a null or empty JSON string, so a store without this setting keeps
        // checkoutTerms null.
        checkoutTerms = Gson().fromJson(StoreConfig.getJson(ConfigurationEnum.CheckoutTerms), CheckoutViewModel::class.java)

        // FLAG_SECURE stops the window's contents from appearing in screenshots and on non-secure
        // displays while the form is open.
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        this.corporateFieldsView?.visible()
        this.corporateFieldsView?.enableWarning()
        // The spinner holds labels, not codes. Both are looked up from documentTypes so they match
        // the comparisons made later.
        documentTypeSpinner?.setItems(listOf(documentTypes["cedulaECU"],documentTypes["Pasaporte"]))


        txtUseTerm.setOnClickListener(ClickActionDispatcher(this, 19))
        nextButton.setOnClickListener({ onNextClicked() })
        requireLoginPlaceHolder.setButtonClickListener(MixedClickDispatcher(this, 13))

        val minimumNumber = StoreConfig.getString(ConfigurationEnum.UserEmailPlaceholder)
        // The email placeholder is replaced only by a non-empty configured value.
        if (minimumNumber != null && minimumNumber.isNotEmpty()) {
            FieldValidator.setPlaceholder(email, minimumNumber)
        }

        email.setOnEditorActionListener { _, actionId, _ ->
            onEmailEditorAction(actionId)
            // Returning false leaves the action unconsumed, so the keyboard's default handling
            // still runs after the presenter is told.
            false
        }

        // When focus leaves, the email is submitted only if the field is still attached and
        // enabled. When focus arrives, the suggestion list opens unless it is already showing.
        email.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus && v.isAttachedToWindow && v.isEnabled) {
                presenter.showClientError(email.text.toString())
            } else if (hasFocus){
                if(!email.isPopupShowing) email.showDropDown()
            }
        }

        email.setOnItemClickListener { _, _, i, _ ->
            hideKeyboardAndSubmitEmail()
        }

        // Choosing a type clears the typed number and swaps the input type and mask, so a value
        // entered for one type is not reformatted by the other's mask.
        documentTypeSpinner?.setOnItemClickListener { adapterView: AdapterView<*>, view: View, i: Int, _: Long ->
            if (adapterView.getItemAtPosition(i) == documentTypes["cedulaECU"]) {
                document.inputType = InputType.TYPE_CLASS_NUMBER
                document.text?.clear()
                document.removeTextChangedListener(documentMaskWatcher)
                documentMaskWatcher = TextMaskHelper.createMaskWatcher(document, null, view.context.getString(R.string.cedula_mask))
                document.addTextChangedListener(documentMaskWatcher)
            } else if (adapterView.getItemAtPosition(i) == documentTypes["Pasaporte"]) {
                document.inputType = InputType.TYPE_CLASS_TEXT
                document.removeTextChangedListener(documentMaskWatcher)
                document.text?.clear()
                documentMaskWatcher = TextMaskHelper.createMaskWatcher(document, null, view.context.getString(R.string.passport_mask))
                document.addTextChangedListener(documentMaskWatcher)
            }
        }
        phone.setShowCountryCodeEnabled(true)
        phone.resetPlaceholder()
        // Runs last because the presenter may call back into the view fields assigned above.
        presenter.init()

        return view
    }

    /**
     * The keyboard is hidden before the base pause runs, while the email view is still available.
     */
    override fun onPause() {
        MibevelUtils.hideSoftKeyboard(context, email)
        context?.let { AnalyticsHub.onActivityPaused(it) }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        context?.let { AnalyticsHub.onActivityResumed(it) }
        //Tracking viewed forms
        activity?.let { AnalyticsHub.trackScreenView(it, getString(R.string.screen_name_checkout_profile)) }
    }

    private fun hideKeyboardAndSubmitEmail() {
        MibevelUtils.hideSoftKeyboard(context, email)
        AnalyticsHub.trackEmail(email.text.toString())
        presenter.showClientError(email.text.toString())
    }


    private fun isNameEnabled(): Boolean { return name.isEnabled }

    private fun isLastNameEnabled(): Boolean { return lastname.isEnabled }
    private fun isPhoneEnabled(): Boolean { return phone.field.isEnabled }


    /**
     * When the client fields are displayed, every check runs and the running flag is passed
     * through each one. Any failure stops submission, but the later checks still run. When the
     * fields are hidden, the typed email is sent to the presenter instead.
     */
    private fun onNextClicked() {
        if (clientFieldsLayout.isDisplayed()) {
            val callback = CheckoutProfileEcuadorResultCallback(this)
            // With no spinner this check counts as passed.
            val valid = documentTypeSpinner?.validateNotEmpty(R.string.profile_person_document_type_invalid) ?: true

            var isFormDataValid = valid
            // Name, last name and phone are checked only while they are enabled, so fields the
            // presenter has locked are not checked.
            if (isNameEnabled()) {
                isFormDataValid = FieldValidator.validateField(
                        name,
                        { it.isNotEmpty() }, isFormDataValid, R.string.profile_person_name_invalid)
            }

            if (isLastNameEnabled()) {
                isFormDataValid = FieldValidator.validateField(
                        lastname,
                        { it.isNotEmpty() }, isFormDataValid, R.string.profile_person_lastname_invalid)
            }

            if(isPhoneEnabled()) {
                isFormDataValid = phone.validate(isFormDataValid)
            }

            // Length limits depend on the selected label. A cédula entry of 14 characters fails,
            // 13 passes. A passport entry fails above 9 characters. Mask characters count toward
            // the length.
            if (!document.text.isNullOrEmpty()) {
                if(documentTypeSpinner?.text.toString() == documentTypes["cedulaECU"]){
                    if(document.text.toString().length > 13){
                        document.error = context?.getString(R.string.profile_person_ecuador_document_invalid)
                        isFormDataValid = false
                    }
                }else if(documentTypeSpinner?.text.toString() == documentTypes["Pasaporte"]){
                    if(document.text.toString().length > 9){
                        document.error = context?.getString(R.string.profile_person_ecuador_document_invalid)
                        isFormDataValid = false
                    }
                }
            } else {
                // An empty document always fails, whatever the type.
                document.error = context?.getString(R.string.profile_person_document_invalid)
                isFormDataValid = false
            }

            if (this.corporateFieldsView?.isCorporate == true) {
                // The corporate check receives the running flag and its result replaces it. A
                // missing view leaves the form valid.
                isFormDataValid = this.corporateFieldsView?.validateEcuador(isFormDataValid) ?: true

            }

            if (isFormDataValid) {
                // When terms were shown, the choices go to acceptTerms together with document,
                // names and email. A checked box becomes "True" and an unchecked one an empty
                // value, and CheckoutProfileEcuadorResultCallback receives the response.
                if (this.termsShown) {
                    CartService.getInstance().acceptTerms(
                        CheckoutTermsRequest(
                                checkboxSaveData.isChecked.let { if (it)  "True" else ""}.toString(),
                                checkboxNews.isChecked.let { if (it)  "True" else ""}.toString(),
                                checkboxTerms.isChecked.let { if (it)  "True" else ""}.toString(),
                                document.text?.toString() ?: "",
                                name.text.toString(),
                                lastname.text.toString(),
                                email.text.toString()
                        ), callback)
                } else {
                    // Without terms, the step is tracked and the collected client data goes
                    // straight to the presenter.
                    checkoutTracking("checkout_client")
                    presenter.showClientData(collectClientData())
                }

            }
        } else {
            // With the client fields hidden, pressing next only submits the email for the
            // presenter to check.
            presenter.showClientError(email.text.toString())
        }

    }

    private fun checkoutTracking(step: String) {
        AnalyticsHub.trackEvent(step)
    }

    private fun onEmailEditorAction(actionId: Int) {
        when (actionId) {
            // Only the keyboard's Done action submits the email. Other actions are ignored.
            EditorInfo.IME_ACTION_DONE -> presenter.showClientError(email.text.toString())
        }
    }

    override fun hideLoading() {
        // The tracking event runs through runOnAttach, and the base class then hides the loading
        // state.
        runOnAttach{checkoutTracking(getString(R.string.label_next))}
        super.hideLoading()
    }

    private fun showEmailDropDown() {
        if (!email.isPopupShowing) email.showDropDown()
    }

    class Holder

    companion object {
        /**
         * A two-way table: codes map to labels and labels map to codes. "Pasaporte" is both a code
         * and a label, so it maps to itself in either direction.
         */
        private val documentTypes = mapOf("cedulaECU" to "Cédula",
                "Pasaporte" to "Pasaporte",
                "Cédula" to "cedulaECU",
                "Pasaporte" to "Pasaporte")

        const val DEFAULT_FLAG = 0
        /**
         * These JvmStatic wrappers let Java-side or static callers reach the fragment's private
         * handlers.
         */
        @JvmStatic
        fun onEmailEditorAction(fragment: CheckoutProfileEcuadorFragment, actionId: Int) = fragment.onEmailEditorAction(actionId)

        @JvmStatic
        fun onNextClicked(fragment: CheckoutProfileEcuadorFragment) = fragment.onNextClicked()

        @JvmStatic
        fun showEmailDropDown(fragment: CheckoutProfileEcuadorFragment) = fragment.showEmailDropDown()

        @JvmStatic
        fun hideKeyboardAndSubmitEmail(fragment: CheckoutProfileEcuadorFragment) = fragment.hideKeyboardAndSubmitEmail()

        /**
         * Forwards to the item listener already on the spinner with an id of 0, so both routes run
         * the same code. If the spinner or its listener is missing, nothing happens.
         */
        @JvmStatic
        fun onDocumentTypeSelected(fragment: CheckoutProfileEcuadorFragment, adapterView: AdapterView<*>, view: View, i: Int) {
            // The spinner's own listener (set in onCreateView) holds the body.
            fragment.documentTypeSpinner?.onItemClickListener?.onItemClick(adapterView, view, i, 0)
        }
    }

}
