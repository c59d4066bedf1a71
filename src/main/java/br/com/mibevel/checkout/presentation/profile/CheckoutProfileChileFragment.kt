/*
 * Drives a checkout profile step: it inflates the form, reads store settings for document rules,
 * terms text and the email placeholder, and wires listeners that pass the typed email or client
 * data to a presenter. The presenter calls back through the CheckoutProfileView overrides to
 * toggle the login placeholder, editability, enabled fields, email suggestions and error text. On
 * submit, the enabled fields are checked in sequence. A valid form then either sends terms consent
 * through CartService or builds a ClientData for the presenter, depending on whether setVisible
 * revealed the terms texts. A return from the login screen runs the presenter's init again.
 */
package br.com.mibevel.checkout.presentation.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.checkout.CheckoutViewModel
import analytics.AnalyticsHub
import br.com.mibevel.base.widget.CorporateProfileFieldsView
import br.com.mibevel.checkout.R
import br.com.mibevel.checkout.presentation.base.CheckoutBaseFragment
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.widget.MibevelPlaceHolder
import cart.service.CartService
import com.google.gson.Gson
import fields.DocumentField
import br.com.mibevel.base.LoginActivity
import br.com.mibevel.base.utils.MibevelUtils
import model.CheckoutTermsRequest
import ui.FieldValidator
import ui.hide
import ui.isVisible
import ui.show

class CheckoutProfileChileFragment : CheckoutBaseFragment(), CheckoutProfileView {

    private lateinit var email: AutoCompleteTextView
    private lateinit var clientFieldsLayout: LinearLayout
    private lateinit var name: EditText
    private lateinit var lastname: EditText
    private lateinit var document: DocumentField
    private lateinit var phone: DocumentField
    private lateinit var allFieldsLayout: View
    private lateinit var nextButton: View
    private lateinit var requireLoginPlaceHolder: MibevelPlaceHolder
    private val stateHolder = StateHolder()

    /**
     * Set only by setVisible and never cleared; submitForm uses it to choose between saving terms
     * consent and passing client data to the presenter.
     */
    private var termsVisible: Boolean = false

    internal class StateHolder

    private lateinit var checkboxSaveData: CheckBox
    private lateinit var checkboxNews: CheckBox
    private lateinit var checkboxTerms: CheckBox
    private lateinit var txtUseTerm: TextView
    private lateinit var txtReadMore: TextView

    /**
     * Parsed from the CheckoutTerms store setting in onCreateView; Gson yields null for a null
     * setting, which stops setVisible from showing the terms texts.
     */
    private var checkoutTerms: CheckoutViewModel? = null

    override fun setVisible(setted: Boolean) {
        // Needs both a true flag and parsed terms settings; a false flag leaves the texts and
        // termsVisible unchanged.
        if (setted && checkoutTerms != null) {
            termsVisible = true
            txtUseTerm.visibility = View.VISIBLE
            txtReadMore.visibility = View.VISIBLE
        }
    }

    override fun showAddressForm() {
        // Shows a default error and closes the host activity rather than showing any address form.
        showError(MibevelError())
        activity?.finish()
    }

    override fun setEditable(editable: Boolean) {
        if (editable) {
            clientFieldsLayout.show()
        } else {
            clientFieldsLayout.hide()
        }
    }

    override fun setLoading(loading: Boolean) {
        // Each field's enabled state copies the flag, and submitForm skips validating name, last
        // name and phone while they are disabled.
        name.isEnabled = loading
        lastname.isEnabled = loading
        phone.editText.isEnabled = loading
    }

    override fun setSaveEnabled(enabled: Boolean) {}

    override fun showRegistrationForm() {
        email.error = getString(R.string.checkout_client_email_error)
    }

    override fun showEmailError(value: String) {
        email.setText(value)
    }

    override fun clearForm() {
        email.error = getString(R.string.checkout_client_checkbox)
    }

    override fun setCheckboxChecked(checked: Boolean) {
        email.isEnabled = checked
    }

    override fun fillClientData(clientData: ClientData?) {
        // A null clientData passes null to every field through the safe calls; corporate data is
        // bound only when isCorporate is true, after the company container is hidden.
        name.setText(clientData?.firstName)
        lastname.setText(clientData?.lastName)
        document.setText(clientData?.document)
        phone.setText(clientData?.phone)
        if (clientData?.isCorporate == true) {
            corporateFields?.hideCompanyContainer()
            corporateFields?.bindClient(clientData)
        }
    }

    companion object {
        /**
         * Static bridges let Java callers reach private members through a fragment instance.
         */
        @JvmStatic
        fun submitForm(fragment: CheckoutProfileChileFragment) = fragment.submitForm()
        const val INITIAL_STATE = 0
        @JvmStatic
        fun handleEditorAction(fragment: CheckoutProfileChileFragment, actionId: Int) {
            // Same rule as the editor listener in onCreateView: only the Done action sends the
            // email to the presenter.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                fragment.presenter.showClientError(fragment.email.text.toString())
            }
        }

        @JvmStatic
        fun showEmailDropDown(fragment: CheckoutProfileChileFragment) = fragment.showEmailDropDown()

        @JvmStatic
        fun onEmailDone(fragment: CheckoutProfileChileFragment) = fragment.onEmailDone()
    }

    /**
     * Built on first access, which is the presenter.init() call at the end of onCreateView.
     */
    internal val presenter: ProfileView by lazy { CheckoutProfilePresenter(this) }

    private var hasDocument: Boolean? = null
    private var corporateFields: CorporateProfileFieldsView? = null

    override fun showStates(emails: List<String>) {
        // The click listener is added only for a non-empty list, but the adapter is replaced on
        // every call, so an empty list leaves no suggestions.
        if (emails.isNotEmpty()) {
            email.setOnClickListener { showEmailDropDown() }
        }
        email.setAdapter(ArrayAdapter(requireContext(), R.layout.mibevel_simple_list_item_1, emails))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 4326 is the request code used when the login placeholder starts LoginActivity; that
        // result reruns presenter init and skips the superclass.
        if (requestCode == 4326) {
            presenter.init()
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    internal fun createClientData(): ClientData {
        val clientData = ClientData()
        clientData.run {
            email = this@CheckoutProfileChileFragment.email.text.toString()
            firstName = name.text.toString()
            lastName = lastname.text.toString()
            document = this@CheckoutProfileChileFragment.document.text
            // The document type is always the fixed value rutCHL, whatever was typed.
            documentType = "rutCHL"
            phone = this@CheckoutProfileChileFragment.phone.text
        }
        return clientData
    }

    override fun setNextEnabled(enabled: Boolean) {
        // True shows the login placeholder and hides the fields and next button; false does the
        // reverse.
        if (enabled) {
            requireLoginPlaceHolder.show()
            allFieldsLayout.hide()
            nextButton.hide()
        } else {
            requireLoginPlaceHolder.hide()
            allFieldsLayout.show()
            nextButton.show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.mibevel_fragment_checkout_profile_chile, container, false)

        //region Login View States
        allFieldsLayout = view.findViewById(R.id.checkout_profile_fields_container)
        requireLoginPlaceHolder = view.findViewById(R.id.checkout_require_login_place_holder)
        //endregion Login View States

        email = view.findViewById(R.id.email_personal_info)
        clientFieldsLayout = view.findViewById(R.id.full_form_personal_info)
        name = view.findViewById(R.id.name_personal_info)
        lastname = view.findViewById(R.id.lastname_personal_info)
        // Document and phone are wrapped by DocumentField helpers; text and validation go through
        // the wrapper, while editText gives the raw input view.
        document = DocumentField.DocumentFieldHelperBuilder.builder()
            .createDocumentHelper(view.findViewById(R.id.document_number))

        phone = DocumentField.DocumentFieldHelperBuilder.builder()
            .createPhoneHelper(view.findViewById(R.id.phone_personal_info))

        nextButton = view.findViewById(R.id.checkout_profile_next)
        checkboxSaveData = view.findViewById(R.id.checkout_savedata)
        checkboxNews = view.findViewById(R.id.checkout_new)
        checkboxTerms = view.findViewById(R.id.checkout_terms)
        txtUseTerm = view.findViewById(R.id.txt_redirect_to_termo_uso)
        txtReadMore = view.findViewById(R.id.txt_read_more)
        corporateFields = view.findViewById(R.id.corporate_view)

        // Read once here; submitForm validates the document only when this is true, and the field
        // is required unless disableMandatoryDocument is set.
        hasDocument = StoreConfig.getBoolean(ConfigurationEnum.hasDocument)
        document.setRequired(!StoreConfig.getBoolean(ConfigurationEnum.disableMandatoryDocument))
        checkoutTerms = Gson().fromJson(StoreConfig.getJson(ConfigurationEnum.CheckoutTerms), CheckoutViewModel::class.java)
        if (corporateFields != null) {
            // The corporate section starts hidden; fillClientData only binds data into it.
            corporateFields?.hide()
        }

        txtUseTerm.setOnClickListener {
            val data = CheckoutTermsDialogData()
            var url: String? = StoreConfig.getString(ConfigurationEnum.TermsAndConditions)
            // Falls back to a fixed terms address when the setting is null or empty; the link
            // callback opens the tapped link with this fragment's context.
            if (url.isNullOrEmpty()) {
                url = "https://store.example/termos-e-condicoes"
            }
            data.terms = TextParser.text(mutableListOf(
                TagLink(getString(R.string.checkout_terms_and_conditions), url,
                    { it?.open(context) }))
            )
            data.title = getString(R.string.checkout_use_terms)
            val checkoutDialog = CheckoutTermsDialog()
            checkoutDialog.setArgs(data)
            checkoutDialog.show(parentFragmentManager, "")
        }
        nextButton.setOnClickListener {
            submitForm()
        }
        requireLoginPlaceHolder.setButtonClickListener {
            val i = Intent(context, LoginActivity::class.java)
            // Started from the activity with request code 4326, the value onActivityResult checks
            // for.
            requireActivity().startActivityForResult(i, 4326)
        }
        val placeHolder: String? = StoreConfig.getString(ConfigurationEnum.UserEmailPlaceholder)
        // A null or empty placeholder setting leaves the email field untouched.
        if (placeHolder != null && placeHolder.length > 0) {
            FieldValidator.setPlaceholder(email, placeHolder)
        }

        email.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                presenter.showClientError(email.text.toString())
            }
            // Returning false leaves the action unconsumed, so the default Done handling still
            // runs.
            false
        }
        email.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus && v.isAttachedToWindow && v.isEnabled) {
                presenter.showClientError(email.text.toString())
            } else if (hasFocus) {
                showEmailDropDown()
            }

        }
        // Picking a suggestion finishes email entry exactly as onEmailDone does.
        email.setOnItemClickListener { _, _, _, _ -> onEmailDone() }

        phone.apply {
            // The phone is always mandatory and masked, unlike the document, whose requirement
            // comes from store settings.
            setMandatory(true)
            applyMask()
        }

        // Runs last, so every lateinit view is already bound when the presenter calls back into
        // this fragment.
        presenter.init()

        return view
    }

    override fun hideLoading() {
        // getString inside needs an attached fragment; the base class then hides the loading
        // state.
        runOnAttach { AnalyticsHub.trackEvent(getString(R.string.label_next)) }
        super.hideLoading()
    }

    override fun onPause() {
        // Hides the keyboard tied to the email field and reports the pause while the context is
        // still available.
        MibevelUtils.hideSoftKeyboard(context, email)
        context?.let { AnalyticsHub.onActivityPaused(it) }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        context?.let { AnalyticsHub.onActivityResumed(it) }
        activity?.run {
            AnalyticsHub.trackScreen(this,
                getString(R.string.screen_name_checkout_profile))
        }
    }

    private fun onEmailDone() {
        MibevelUtils.hideSoftKeyboard(context, email)
        AnalyticsHub.trackEmail(email.text.toString())
        presenter.showClientError(email.text.toString())
    }

    private fun showEmailDropDown() {
        // Avoids reopening a popup that is already showing, since both focus and click can ask for
        // it.
        if (!email.isPopupShowing) {
            email.showDropDown()
        }
    }

    private fun submitForm() {
        // With the fields hidden, only the email is available, so it alone goes to the presenter.
        if (clientFieldsLayout.isVisible) {
            val checkoutMessageListener = CheckoutMessageListener(this)

            // Running result: each check receives it and its return replaces it, so an earlier
            // false is passed on to the later checks.
            var validate = true

            if (name.isEnabled) {
                validate = FieldValidator.validate(name, { it.isNotEmpty() }, validate,
                    R.string.checkout_client_error_invalid_name)
            }
            if (lastname.isEnabled) {
                validate = FieldValidator.validate(lastname, { it.isNotEmpty() }, validate,
                    R.string.checkout_client_error_invalid_lastname)
            }
            if (phone.editText.isEnabled) {
                validate = phone.validate(validate)
            }
            // Document checks run only when the hasDocument setting is true.
            if (hasDocument == true) {
                validate = document.validate(validate)
                if (!document.text.isNullOrEmpty()) {
                    FieldValidator.validate(document.editText, { it.isNotEmpty() }, validate,
                        R.string.checkout_client_erro_document)
                }
            }
            if (corporateFields?.isCorporate == true) {
                // A null result from corporate validation counts as valid.
                validate = corporateFields?.validateChile(validate) ?: true
            }


            if (validate) {
                // Consent flags are sent in the order save data, news, terms, as True when ticked
                // and an empty string otherwise; ticking only terms gives empty, empty, True,
                // followed by document, names and email.
                if (termsVisible) {
                    CartService.getInstance().run {
                        saveCheckoutTerms(
                            CheckoutTermsRequest(
                                if (checkboxSaveData.isChecked) "True" else "",
                                if (checkboxNews.isChecked) "True" else "",
                                if (checkboxTerms.isChecked) "True" else "",
                                document.text.toString(),
                                name.text.toString(),
                                lastname.text.toString(),
                                email.text.toString()
                            ), checkoutMessageListener)
                    }
                } else {
                    // Without the terms texts, the form goes straight to the presenter as the
                    // ClientData from createClientData.
                    AnalyticsHub.trackEvent("checkout_client")
                    presenter.showClientData(createClientData())
                }
            }
        } else {
            presenter.showClientError(email.text.toString())
        }

    }

}
