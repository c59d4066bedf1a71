/*
 * Collects the shopper's contact details for a checkout step: an email field with a suggestion
 * dropdown, first and last name, masked document and phone fields, optional corporate fields, and
 * consent checkboxes driven by store configuration. onCreateView binds the views, wires the
 * listeners and ends with presenter.init(). The presenter then drives the screen back through the
 * CheckoutProfileView overrides, which toggle the login placeholder, set editability, fill in data
 * and set email errors. Tapping next validates the enabled fields in a chain. If they pass, it
 * either sends a CheckoutTermsRequest through CartService, when setVisible has shown the terms, or
 * hands the presenter a ClientData built from the form.
 */
package br.com.mibevel.checkout.presentation.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import analytics.AnalyticsHub
import app.checkout.CheckoutViewModel
import br.com.mibevel.base.ActivityClickDispatcher
import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.base.widget.CorporateProfileFieldsView
import br.com.mibevel.checkout.R
import br.com.mibevel.splash.terms.presentation.AccessTermsActivity
import br.com.mibevel.album.presentation.detail.RouteClickListener
import app.redirect.redirectForResult
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.checkout.presentation.base.CheckoutBaseFragment
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.widget.MibevelPlaceHolder
import model.CheckoutTermsRequest
import cart.service.CartService
import com.google.gson.Gson
import fields.DocumentField
import ui.FieldValidator
import ui.ViewVisibility

class CheckoutProfileFragment : CheckoutBaseFragment(), CheckoutProfileView {
    private lateinit var email: AutoCompleteTextView
    private lateinit var clientFieldsLayout : LinearLayout
    private lateinit var name : EditText
    private lateinit var lastname : EditText
    private lateinit var document : DocumentField
    private lateinit var phone: DocumentField
    /**
     * Nullable, and every use goes through a safe call or a null check, so the screen still works
     * when the layout has no such view.
     */
    private var corporateFields: CorporateProfileFieldsView? = null
    companion object {
        const val DEFAULT_INT: Int = 0

        @JvmStatic
        fun onEmailSubmit(fragment: CheckoutProfileFragment) {
            MibevelUtils.hideSoftKeyboard(fragment.context, fragment.email)
            AnalyticsHub.trackEmail(fragment.email.text.toString())
            fragment.presenter.showClientError(fragment.email.text.toString())
        }

        @JvmStatic
        fun onEmailEditorAction(fragment: CheckoutProfileFragment, actionId: Int) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                fragment.presenter.showClientError(fragment.email.text.toString())
            }
        }
        @JvmStatic
        fun showEmailDropDown(fragment: CheckoutProfileFragment) {
            if (!fragment.email.isPopupShowing) {
                fragment.email.showDropDown()
            }
        }
        @JvmStatic
        fun onNextClicked(fragment: CheckoutProfileFragment) = fragment.nextButton.callOnClick()
    }
    private lateinit var allFieldsLayout : View
    private lateinit var nextButton : View
    private lateinit var requireLoginPlaceHolder : MibevelPlaceHolder
    /**
     * Becomes true only in setVisible, and nothing here resets it. It decides whether a valid next
     * tap saves the terms or passes client data to the presenter.
     */
    private var termsShown : Boolean = false
    /**
     * Parsed from store JSON in onCreateView; while null, setVisible does nothing and the consent
     * checkboxes keep their layout visibility.
     */
    private var checkoutTerms : CheckoutViewModel? = null
    private lateinit var checkboxSaveData : CheckBox
    private lateinit var checkboxNews : CheckBox
    private lateinit var checkboxTerms : CheckBox
    private lateinit var txtUseTerm : TextView
    private lateinit var txtReadMore: TextView


    /**
     * Created on first use with this fragment as its view; inside onCreateView that is the final
     * init() call, because the listeners only run later.
     */
    internal val presenter: ProfileView by lazy {  CheckoutProfilePresenter(this) }
    private val marker = FragmentMarker()

    /**
     * Read once on first access, so later configuration changes are not seen by this fragment.
     */
    private val hasDocument: Boolean by lazy {
        StoreConfig.getBoolean(ConfigurationEnum.hasDocument)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_profile_checkout_custom, container, false)

        allFieldsLayout = view.findViewById(R.id.checkout_profile_fields_container)
        requireLoginPlaceHolder = view.findViewById(R.id.checkout_require_login_place_holder)

        email = view.findViewById(R.id.email_personal_info)
        clientFieldsLayout = view.findViewById(R.id.full_form_personal_info)
        name = view.findViewById(R.id.name_personal_info)
        lastname = view.findViewById(R.id.lastname_personal_info)

        // The document and phone inputs are wrapped in helpers that hold the mask, the required
        // flag and validation; the raw input is reached through editText.
        document = DocumentField.DocumentFieldHelperBuilder
            .builder()
            .createDocumentHelper(view.findViewById(R.id.cpf_personal_info))
        phone = DocumentField.DocumentFieldHelperBuilder
            .builder()
            .createPhoneHelper(view.findViewById(R.id.phone_personal_info))

        nextButton = view.findViewById(R.id.checkout_profile_next)
        checkboxSaveData = view.findViewById(R.id.checkout_savedata)
        checkboxNews = view.findViewById(R.id.checkout_new)
        checkboxTerms = view.findViewById(R.id.checkout_terms)
        txtUseTerm = view.findViewById(R.id.txt_redirect_to_termo_uso)
        txtReadMore = view.findViewById(R.id.txt_read_more)

        corporateFields = view.findViewById(R.id.profile_corporate_fields)

        checkoutTerms = Gson().fromJson(StoreConfig.getJson(ConfigurationEnum.CheckoutTerms),
            CheckoutViewModel::class.java)

        // Marks the host activity's window secure while personal data is shown, which blocks
        // screenshots; nothing here clears the flag.
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        txtUseTerm.setOnClickListener(RouteClickListener(this, 19))

        nextButton.setOnClickListener {
            // While the client fields are hidden, a tap only asks the presenter to check the
            // email; no other field is validated.
            if (!ViewVisibility.isVisible(clientFieldsLayout)) {
                presenter.showClientError(email.text.toString())
                return@setOnClickListener
            }
            // Used only on the terms path, where it receives the result of saveCheckoutTerms.
            val cb = CheckoutProfileResultCallback(this@CheckoutProfileFragment)

            // Each check receives the flag so far, and its return value replaces it. Disabled
            // fields are skipped and leave the flag unchanged. Name starts the chain with true, so
            // if name is empty the false result is handed to the lastname check.
            var valid = if (name.isEnabled) {
                FieldValidator.validate(name, { v -> v.isNotEmpty() }, true, R.string.msg_name_required)
            } else true

            if (lastname.isEnabled) {
                valid = FieldValidator.validate(lastname, { v -> v.isNotEmpty() }, valid, R.string.msg_last_name_required)
            }

            // The document is checked only when it is both required and enabled.
            if (document.isRequired())
                    if (document.editText.isEnabled)
                        valid = document.validate(valid)

            val emptyEditableField = phone

            // Phone is checked whenever its input is enabled; its required flag is set to true
            // further down.
            if (emptyEditableField.editText.isEnabled) {
                valid = emptyEditableField.validate(valid)
            }
            if (corporateFields != null && corporateFields!!.isCorporate) {
                // Reached only after the null check, so the fallback to true does not come into
                // play here.
                valid = corporateFields?.validate(valid) ?: true
            }

            if (valid) {

                // Each checkbox is sent as "True" when ticked and as an empty string otherwise.
                // This path sends the document's raw editText text, while buildClientData uses the
                // helper's text.
                if (termsShown) {
                    val cartService = CartService.getInstance()

                    val request =
                        CheckoutTermsRequest(
                            if (checkboxSaveData.isChecked) "True" else "",
                            if (checkboxNews.isChecked) "True" else "",
                            if (checkboxTerms.isChecked) "True" else "",
                            document.editText.text.toString(),
                            name.text.toString(),
                            lastname.text.toString(),
                            email.text.toString()
                        )

                    cartService.saveCheckoutTerms(request, cb)

                } else {
                    // Without terms, the step logs an event and lets the presenter take over with
                    // the form's data.
                    AnalyticsHub.trackEvent("checkout_client")
                    presenter.showClientData(buildClientData())
                }
            }

        }

        requireLoginPlaceHolder.setButtonClickListener(ActivityClickDispatcher(this, 16))

        // A configured placeholder is applied only when it is non-null and non-empty; otherwise
        // the layout's own hint stays.
        StoreConfig.getString(ConfigurationEnum.UserEmailPlaceholder)?.let {
            if (it.isNotEmpty()) {
                FieldValidator.setPlaceholder(email, it)
            }
        }

        email.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                presenter.showClientError(email.text.toString())
            }
            // Returning false leaves the action unconsumed, so the keyboard's default handling
            // still runs after the check.
            false
        }

        email.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus && v.isAttachedToWindow && v.isEnabled) {
                presenter.showClientError(email.text.toString())
            } else if (hasFocus && !email.isPopupShowing) {
                email.showDropDown()
            }
        }

        email.setOnItemClickListener { parent, view, position, id ->
            MibevelUtils.hideSoftKeyboard(context, email)
            AnalyticsHub.trackEmail(email.text.toString())
            presenter.showClientError(email.text.toString())
        }

        // The document field is mandatory when the store asks for one (hasDocument, as the presenter
        // and the step provider count it) unless the configuration disables it. Phone is always
        // mandatory.
        document.setRequired(hasDocument && !StoreConfig.getBoolean(ConfigurationEnum.disableMandatoryDocument))

        // The mask is applied whether or not the document is shown or required.
        document.applyMask()

        if (!hasDocument) {
            (FieldValidator.findInvalidView(document.editText) ?: document.editText).apply { ViewVisibility.hide(this) }
        }

        phone.setRequired(true)
        phone.applyMask()

        // Called last, so every view, listener and mask exists before the presenter calls back
        // into this fragment.
        presenter.init()
        return view
    }

    override fun showAddressForm() {
        // Shows a default error and then closes the host activity, ending this checkout screen.
        showError(MibevelError())
        activity?.finish()
    }

    override fun setEditable(enabled: Boolean) {
        // Hiding this layout switches the next button to its email-only path.
        if (enabled)
            ViewVisibility.show(clientFieldsLayout)
        else
            ViewVisibility.hide(clientFieldsLayout)
    }

    override fun setLoading(loading: Boolean) {
        // The enabled state set here also decides which fields the next handler validates, because
        // disabled ones are skipped.
        name.isEnabled = loading
        lastname.isEnabled = loading

        document.editText.isEnabled = loading
        phone.editText.isEnabled = loading
    }

    override fun setSaveEnabled(enabled: Boolean) {
        if (enabled) {
            // The CNPJ mask is applied again each time the corporate fields are shown.
            corporateFields?.let { ViewVisibility.show(it) }
            corporateFields?.applyCnpjMask()
        } else {
            corporateFields?.let { ViewVisibility.hide(it) }
        }
    }

    override fun showRegistrationForm() {
        email.error = getString(R.string.error_email_not_found)
    }

    override fun showEmailError(email: String) {
        // Only replaces the field's text with the given address; it sets no error.
        this.email.setText(email)
    }

    override fun clearForm() {
        email.error = getString(R.string.label_email_already_exist)
    }

    override fun setCheckboxChecked(enabled: Boolean) {
        // Only toggles whether the email can be edited; a disabled field also skips the focus-loss
        // check.
        email.isEnabled = enabled
    }

    override fun fillClientData(clientData: ClientData?) {
        // With null clientData, each setText receives null and the field is cleared. Corporate
        // fields are bound only when isCorporate is true.
        name.setText(clientData?.firstName)
        lastname.setText(clientData?.lastName)

        document.setText(clientData?.document)
        phone.setText(clientData?.phone)

        if (clientData?.isCorporate == true) {
            corporateFields?.hideCompanyContainer()
            corporateFields?.bindClient(clientData)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For this request code, the presenter is re-initialized and the base handler is skipped;
        // other codes go to super.
        if (requestCode == 4326) {
            presenter.init()
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        // Hides the keyboard before the base pause runs, while the email view is still usable.
        MibevelUtils.hideSoftKeyboard(context, email)
        context?.let { AnalyticsHub.onActivityPaused(it) }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        context?.let { AnalyticsHub.onActivityResumed(it) }
        activity?.let{
            AnalyticsHub.trackScreen(it, getString(R.string.screen_name_checkout_profile))
        }
    }

    override fun hideLoading(){
        // Deferred until the fragment is attached, since getString needs a context; the base
        // hideLoading then runs right away.
        runOnAttach {
            AnalyticsHub.trackEvent(getString(R.string.label_next))
        }

        super.hideLoading()
    }

    override fun showStates(emails: List<String>) {
        // The adapter is replaced on every call, but the click listener is only added for a
        // non-empty list, so a listener set by an earlier call stays.
        if (emails.isNotEmpty()) {
            email.setOnClickListener {
                if (!email.isPopupShowing) {
                    email.showDropDown()
                }
            }
        }

        email.setAdapter(
            ArrayAdapter<String>(
                requireContext(),
                R.layout.simple_tv_dropdown_suggestion, emails
            )
        )
    }

    internal fun buildClientData(): ClientData {
        // Document and phone come from the helpers' text rather than the raw inputs, and corporate
        // data is added only when the corporate view exists and isCorporate is true.
        return ClientData().apply {
            this.email = this@CheckoutProfileFragment.email.text.toString()
            this.firstName = name.text.toString()
            this.lastName = lastname.text.toString()
            this.document = this@CheckoutProfileFragment.document.text
            this.phone = this@CheckoutProfileFragment.phone.text
                    corporateFields?.let {
                        if (it.isCorporate)
                            corporateFields?.fillClient(this)
                    }
        }
    }

    override fun setNextEnabled(enabled: Boolean) {
        // True shows the login placeholder and hides the whole form and the next button; false
        // does the reverse.
        if (enabled) {
            ViewVisibility.show(requireLoginPlaceHolder)
            ViewVisibility.hide(allFieldsLayout)
            ViewVisibility.hide(nextButton)
        } else {
            ViewVisibility.hide(requireLoginPlaceHolder)
            ViewVisibility.show(allFieldsLayout)
            ViewVisibility.show(nextButton)
        }
    }


    override fun setVisible(isVisibleToUser: Boolean) {
        // Acts only when terms config was parsed and the fragment becomes visible. Checkbox names
        // must match exactly, and unknown names are ignored. A later false call hides nothing and
        // leaves termsShown set.
        checkoutTerms?.let {
            if (isVisibleToUser) {
                termsShown = true

                txtUseTerm.visibility =  View.VISIBLE
                txtReadMore.visibility =  View.VISIBLE

                it.checkboxes.forEach {

                    when (it.name) {
                        "SAVEDATA" -> {
                            checkboxSaveData.text = it.text
                            checkboxSaveData.visibility = View.VISIBLE
                        }
                        "NEWS" -> {
                            checkboxNews.text = it.text
                            checkboxNews.visibility = View.VISIBLE
                        }
                        "TERMS" -> {
                            checkboxTerms.text = it.text
                            checkboxTerms.visibility = View.VISIBLE
                        }
                    }
                }

            }
        }
    }
    class FragmentMarker
}
