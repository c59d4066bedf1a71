/*
 * Runs a two-stage password recovery screen. First the user enters an e-mail and submitEmail asks
 * ClientService.sendPinForLogin to send a PIN. Then the PIN and a new password typed twice go to
 * submitRecovery, which logs in through ClientService.login and returns the resulting ClientData
 * to the caller as JSON. One TextWatcher shared by both password fields recolors the requirement
 * indicators and enables the submit button only when every rule passes. The view fields stay null
 * until onCreate binds them, and lastEmail is shared state that decides whether a PIN request is
 * sent again.
 */
package br.com.mibevel.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.Toast
import analytics.AnalyticsHub
import br.com.mibevel.base.utils.CartMessageActivity
import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.LoginBody
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.utils.ui.widget.MibevelEditText
import br.com.mibevel.utils.ui.widget.MibevelImageView
import br.com.mibevel.utils.ui.widget.MibevelTextView
import mibevel.client.api.ClientDataCallback
import mibevel.client.api.ClientService
import mibevel.client.api.PinSentCallback
import com.google.gson.Gson
import errors.ErrorMessages

class RecoveryPasswordActivity : CartMessageActivity() {

    /**
     * Static entry points that forward to the same private methods the listeners in onCreate use,
     * so callers outside the instance trigger identical behaviour.
     */
    companion object {
        @JvmStatic
        fun onEmailCleared(activity: RecoveryPasswordActivity) {
            activity.lastEmail = ""
            activity.submitEmail()
        }
        @JvmStatic
        fun onEmailSubmitClick(activity: RecoveryPasswordActivity) = activity.submitEmail()
        @JvmStatic
        fun onSubmitClick(activity: RecoveryPasswordActivity) = activity.submitRecovery()
        @JvmStatic
        fun onEditorDone(activity: RecoveryPasswordActivity, actionId: Int) {
            activity.emailField?.setErrorIndicator(false)
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                activity.submitEmail()
            }
        }
        @JvmStatic
        fun onConfirmEditorDone(activity: RecoveryPasswordActivity, actionId: Int) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                activity.submitRecovery()
            }
        }
        // The e-mail field's own listener (set in onCreate) holds the body.
        @JvmStatic
        fun onFieldFocusChanged(activity: RecoveryPasswordActivity, hasFocus: Boolean) =
            activity.emailField?.onFocusChangeListener?.onFocusChange(activity.emailField, hasFocus)
    }
    /**
     * All view references are nullable and stay null until onCreate runs findViewById, which is
     * why every access uses the safe-call operator.
     */
    private var emailField: MibevelEditText? = null
    private var pinField: MibevelEditText? = null
    private var passwordField: MibevelEditText? = null
    private var confirmPasswordField: MibevelEditText? = null
    private var submitButton: Button? = null
    /**
     * Holds the address of the last PIN request sent, and submitEmail skips any repeat request for
     * the same text. It starts empty and is reset to empty only by the "don't have" button and
     * onEmailCleared.
     */
    private var lastEmail = ""

    // -- password requirements
    private var lengthIcon: MibevelImageView? = null
    private var lowercaseIcon: MibevelImageView? = null
    private var uppercaseIcon: MibevelImageView? = null
    private var digitIcon: MibevelImageView? = null
    private var matchIcon: MibevelImageView? = null
    /**
     * Each requirement has an icon and a text view that are always recolored together by
     * markRequirementMet or markRequirementUnmet.
     */
    private var lengthText: MibevelTextView? = null
    private var lowercaseText: MibevelTextView? = null
    private var uppercaseText: MibevelTextView? = null
    private var digitText: MibevelTextView? = null
    private var matchText: MibevelTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recovery_password)
        // Keep the screen out of screenshots and recent-apps previews
        this.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        // The RESETPASS extra only selects the title, and the rest of the flow is the same either
        // way.
        setTitle(
            if (intent.hasExtra("RESETPASS"))
                R.string.change_password_title
            else
                R.string.forget_password_title
        )
        setDisplayHomeAsUpEnabled(true)

        emailField = findViewById(R.id.et_email)
        pinField = findViewById(R.id.et_pin)
        passwordField = findViewById(R.id.et_password)
        confirmPasswordField = findViewById(R.id.et_confirm_password)
        val kbSubscribe = findViewById<Button>(R.id.keyboard_subscribe)
        val kbDontHave = findViewById<Button>(R.id.keyboard_dont_have)
        submitButton = findViewById(R.id.btn_submit)

        lengthIcon = findViewById(R.id.ic_length_requirement)
        lengthText = findViewById(R.id.tv_length_requirement)
        lowercaseIcon = findViewById(R.id.ic_lowercase_requirement)
        lowercaseText = findViewById(R.id.tv_lowercase_requirement)
        uppercaseIcon = findViewById(R.id.ic_capital_letter_requirement)
        uppercaseText = findViewById(R.id.tv_capital_letter_requirement)
        digitIcon = findViewById(R.id.ic_digit_requirement)
        digitText = findViewById(R.id.tv_digit_requirement)
        matchIcon = findViewById(R.id.ic_match_requirement)
        matchText = findViewById(R.id.tv_match_requirement)

        kbSubscribe.setOnClickListener { submitEmail() }
        // Resetting lastEmail first makes submitEmail send the request even when the typed address
        // has not changed.
        kbDontHave.setOnClickListener {
            // Forget the last e-mail so the PIN is sent again
            lastEmail = ""
            submitEmail()
        }

        // Returning false leaves the action unconsumed, so the keyboard's default handling for the
        // action still runs after submitEmail.
        emailField?.setOnEditorActionListener { textView, actionId, event ->
            emailField?.setErrorIndicator(false)

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitEmail()
            }
            false
        }

        // Leaving the e-mail field triggers a PIN request. The attachment check skips the request
        // when the view is no longer attached to a window.
        emailField?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus && emailField != null) {
                if (emailField!!.isAttachedToWindow) {
                    submitEmail()
                }
            }
        }

        // The same watcher is attached to both password fields, so charSequence is the text of
        // whichever field changed. The length, case and digit indicators therefore describe the
        // field being edited, while the match check always reads both fields. For example, with
        // "Abcdefg1" in the password field, typing "Abc" into the confirmation marks length as
        // unmet and the button stays disabled.
        val textWatcher = object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                var lengthGood = true
                var lowercaseGood = true
                var digitGood = true
                var uppercaseGood = true
                var passwordsMatch = true

                if (!checkLength(charSequence))
                    lengthGood = false

                if (!hasLowercase(charSequence))
                    lowercaseGood = false

                if (!hasUppercase(charSequence))
                    uppercaseGood = false

                if (!hasDigit(charSequence))
                    digitGood = false

                if (!passwordsMatch())
                    passwordsMatch = false

                // Reaching this branch requires all five checks to pass, for example "Abcdefg1"
                // typed identically in both fields. Any single failure disables the button and
                // greys it out.
                if (lengthGood && lowercaseGood && digitGood && uppercaseGood && passwordsMatch) {
                    enableSubmitButton()
                } else {
                    submitButton?.isEnabled = false
                    submitButton?.setBackgroundColor(getColor(R.color.fh_grey300))
                }
            }

            // Four indicators are reset to unmet before each edit and recomputed in onTextChanged.
            // The match indicator is left to passwordsMatch.
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                markRequirementUnmet(lengthIcon, lengthText)
                markRequirementUnmet(lowercaseIcon, lowercaseText)
                markRequirementUnmet(uppercaseIcon, uppercaseText)
                markRequirementUnmet(digitIcon, digitText)
            }

            override fun afterTextChanged(editable: Editable) {}
        }

        passwordField?.addTextChangedListener(textWatcher)
        confirmPasswordField?.addTextChangedListener(textWatcher)

        submitButton?.setOnClickListener { submitRecovery() }

        // DONE on the PIN field submits the whole recovery form and not the e-mail.
        pinField?.setOnEditorActionListener { textView, actionId, event ->

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitRecovery()
            }
            false
        }
    }

    /**
     * Home closes the screen without calling setResult, so the caller receives
     * Activity.RESULT_CANCELED.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = false
        when (item.itemId) {
            android.R.id.home -> {
                result = true
                finish()
            }
            else -> result = super.onOptionsItemSelected(item)
        }
        return result
    }

    override fun onPause() {
        super.onPause()
        // The keyboard is hidden using the e-mail field as the anchor view, whichever field has
        // focus.
        MibevelUtils.hideSoftKeyboard(this, emailField)
        AnalyticsHub.onActivityPaused(this)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHub.onActivityResumed(this)
        AnalyticsHub.trackScreen(this, getString(R.string.screen_name_recovery_password))
    }

    private fun submitEmail() {
        emailField?.setErrorIndicator(false)
        if (TextUtils.isEmpty(emailField?.text.toString()) || !Patterns.EMAIL_ADDRESS.matcher(emailField?.text.toString()).matches()) {
            emailField?.error = resources.getString(R.string.login_email_field_error_msg)
        } else if (lastEmail == emailField?.text.toString()) {
            emailField?.setErrorIndicator(true)
        } else {
            // lastEmail is recorded when the request starts, before any response arrives.
            lastEmail = emailField?.text.toString()
            emailField?.error = null
            showLoadingDialog()
            val loginBody = LoginBody()
            loginBody.email = emailField?.text.toString()
            ClientService.getInstance().sendPinForLogin(loginBody, resetCallback)
        }
    }

    /**
     * Every field is checked without stopping at the first failure, so all errors show at once,
     * and the login call is made only when allFieldValid survives every check.
     */
    private fun submitRecovery() {
        var allFieldValid = true

        if (TextUtils.isEmpty(emailField?.text.toString())) {
            emailField?.error = resources.getString(R.string.required_fields)
            allFieldValid = false
        } else {
            emailField?.error = null
        }

        if (TextUtils.isEmpty(pinField?.text.toString())) {
            pinField?.error = resources.getString(R.string.required_fields)
            allFieldValid = false
        } else {
            pinField?.error = null
        }

        if (TextUtils.isEmpty(passwordField?.text.toString())) {
            passwordField?.error = resources.getString(R.string.sign_up_password_error_msg)
            allFieldValid = false
        } else if (!(checkLength(passwordField?.text.toString()) and hasLowercase(passwordField?.text.toString()) and
                    hasUppercase(passwordField?.text.toString()) and hasDigit(passwordField?.text.toString()))) {
            passwordField?.error = resources.getString(R.string.sign_up_password_error_msg)
            allFieldValid = false
        } else {
            passwordField?.error = null
        }

        if (TextUtils.isEmpty(confirmPasswordField?.text.toString())) {
            confirmPasswordField?.error = resources.getString(R.string.confirm_password_error_msg)
            allFieldValid = false
        } else {
            confirmPasswordField?.error = null
        }

        // The mismatch check runs only when both fields are filled and overwrites any earlier
        // confirmation error. For example, "Abcdefg1" against "Abcdefg2" sets
        // equal_password_error_msg.
        if (!TextUtils.isEmpty(passwordField?.text.toString()) && !TextUtils.isEmpty(confirmPasswordField?.text.toString())) {
            if (confirmPasswordField?.text.toString() != passwordField?.text.toString()) {
                confirmPasswordField?.error = resources.getString(R.string.equal_password_error_msg)
                allFieldValid = false
            } else {
                confirmPasswordField?.error = null
            }
        }

        // Here the e-mail is only checked for emptiness and not against the address pattern used
        // in submitEmail.
        if (allFieldValid) {
            val pin = pinField?.text.toString()
            val password = passwordField?.text.toString()
            MibevelUtils.hideSoftKeyboard(this@RecoveryPasswordActivity, pinField)
            showLoadingDialog()
            val loginBody = LoginBody()
            loginBody.email = emailField?.text.toString()
            loginBody.pin = pin
            loginBody.password = password
            // The PIN from the first stage goes in the same LoginBody as the new password, and the
            // result arrives in loginCallback.
            ClientService.getInstance().login(loginBody, loginCallback)
        }
    }

    /**
     * Besides returning the result, it recolors the length indicator as a side effect. Eight
     * characters pass and seven fail, so "Abcdefg1" passes and "Abcdef1" does not.
     */
    private fun checkLength(password: CharSequence): Boolean {
        val minLength = 8
        return if (password.length >= minLength) {
            markRequirementMet(lengthIcon, lengthText)
            true
        } else {
            markRequirementUnmet(lengthIcon, lengthText)
            false
        }
    }

    /**
     * Scans until the first lowercase character, using Character.isLowerCase, so letters outside
     * ASCII such as 'é' also count. The empty string fails.
     */
    private fun hasLowercase(password: CharSequence): Boolean {
        var hasLower = false
        for (pos in 0 until password.length) {
            if (Character.isLowerCase(password[pos])) {
                hasLower = true
                break
            }
        }

        return if (hasLower) {
            markRequirementMet(lowercaseIcon, lowercaseText)
            true
        } else {
            markRequirementUnmet(lowercaseIcon, lowercaseText)
            false
        }
    }

    /**
     * Works the same way as hasLowercase, but with Character.isUpperCase and the uppercase
     * indicator.
     */
    private fun hasUppercase(password: CharSequence): Boolean {
        var hasUpper = false
        for (pos in 0 until password.length) {
            if (Character.isUpperCase(password[pos])) {
                hasUpper = true
                break
            }
        }

        return if (hasUpper) {
            markRequirementMet(uppercaseIcon, uppercaseText)
            true
        } else {
            markRequirementUnmet(uppercaseIcon, uppercaseText)
            false
        }
    }

    /**
     * Works the same way as hasLowercase, but with Character.isDigit and the digit indicator.
     */
    private fun hasDigit(password: CharSequence): Boolean {
        var hasDigit = false
        for (pos in 0 until password.length) {
            if (Character.isDigit(password[pos])) {
                hasDigit = true
                break
            }
        }

        return if (hasDigit) {
            markRequirementMet(digitIcon, digitText)
            true
        } else {
            markRequirementUnmet(digitIcon, digitText)
            false
        }
    }

    /**
     * Two empty fields compare equal but fail the requiredFilled test, so an empty form marks the
     * match as unmet.
     */
    private fun passwordsMatch(): Boolean {
        val isSame =
            passwordField?.text?.toString() == confirmPasswordField?.text.toString()
        val requiredFilled =
            (passwordField?.text?.length ?: 0) > 0 &&
                    (confirmPasswordField?.text?.length ?: 0) > 0
        return if (isSame && requiredFilled) {
            markRequirementMet(matchIcon, matchText)
            true
        } else {
            markRequirementUnmet(matchIcon, matchText)
            false
        }
    }

    /**
     * Applies role 1 to both widgets with no override color, which undoes the orange set by
     * markRequirementUnmet.
     */
    private fun markRequirementMet(icon: MibevelImageView?, text: MibevelTextView?) {
        icon?.setColorMode(1, null)
        text?.applyColorRole(1, null)
    }

    /**
     * Applies role 4 with the orange color to both the icon and the text.
     */
    private fun markRequirementUnmet(icon: MibevelImageView?, text: MibevelTextView?) {
        icon?.setColorMode(4, getColor(R.color.fh_orange))
        text?.applyColorRole(4, getColor(R.color.fh_orange))
    }

    /**
     * Shows a modal error dialog with a single OK button and no action attached to it.
     */
    private fun showErrorMessage(msg: String) {
        val dialog = MibevelDialog(context, MibevelDialog.Type.ERROR)
        dialog.setTitle(R.string.dialog_error_title)
        dialog.setMessageText(msg)
        dialog.setPositiveButtonText(getString(R.string.general_button_ok))
        dialog.show()
    }

    /**
     * The enabled color comes from the StoreTheme singleton's primary button color, while the
     * disabled color is the fixed grey set in the watcher.
     */
    private fun enableSubmitButton() {
        submitButton?.setBackgroundColor(StoreTheme.getInstance().mibevelTheme.buttonPrimaryColor.formattedColor)
        submitButton?.isEnabled = true
    }

    /**
     * Handles the PIN request's result. On success it marks the e-mail as accepted, moves focus to
     * the PIN field and shows a toast. On failure it clears the indicator and shows a message
     * built by ErrorMessages.
     */
    private val resetCallback = object : PinSentCallback {
        override fun returnSuccess(email: String) {
            dismissLoadingDialog()
            emailField?.setErrorIndicator(true)
            pinField?.requestFocus()
            Toast.makeText(context, getString(R.string.pin_successfully_sent), Toast.LENGTH_LONG).show()
        }

        override fun returnError(error: MibevelError) {
            dismissLoadingDialog()
            emailField?.setErrorIndicator(false)
            // lastEmail is not touched here, so typing the same address again only sets the
            // indicator until it is cleared.
            val errorMessage = ErrorMessages.getMessage(this@RecoveryPasswordActivity, error)
            showErrorMessage(errorMessage)
        }
    }

    /**
     * Handles the login made with the PIN and new password.
     */
    private val loginCallback = object : ClientDataCallback {

        override fun onClientDataLoaded(clientData: ClientData) {
            dismissLoadingDialog()
            AnalyticsHub.trackLoginResult("Success")
            val intent = Intent()
            // The caller receives the logged-in client as Gson JSON under the "client" extra
            // together with RESULT_OK, and then this screen finishes.
            intent.putExtra("client", Gson().toJson(clientData))
            setResult(Activity.RESULT_OK, intent)
            dismissLoadingDialog()
            finish()
        }

        // Records the failure and shows the server's message, or a generic unexpected-error text
        // when the message is null, while the screen stays open for another try.
        override fun returnError(error: MibevelError) {
            AnalyticsHub.trackLoginResult("Fail")
            dismissLoadingDialog()
            showErrorMessage(error.message ?: context.getString(R.string.error_message_unexpected))
        }
    }

}
