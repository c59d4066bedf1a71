/*
 * Lets a client choose a new password, optionally confirmed by a PIN, and submits it through
 * ClientService.validateClient. The email comes from the JSON "clientData" extra. One TextWatcher
 * shared by both password fields re-checks five rules on every edit: at least 8 characters, a
 * lowercase letter, an uppercase letter, a digit, and matching fields. It recolors each rule's
 * icon and label, and it enables and colors the submit button only when all five pass.
 * validateAndSubmit repeats the checks, sets field errors and calls the service only when nothing
 * failed. requestPin asks the service to send a PIN for the same email.
 */
package br.com.mibevel.base

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import analytics.AnalyticsHub
import br.com.mibevel.base.utils.MibevelUtils
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.LoginBody
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.service.singleton.StoreTheme
import br.com.mibevel.utils.ui.widget.MibevelEditText
import br.com.mibevel.utils.ui.widget.MibevelImageView
import br.com.mibevel.utils.ui.widget.MibevelTextView
import mibevel.client.api.ClientService
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson

class ConfirmClientActivity : br.com.mibevel.base.utils.CartMessageActivity() {
    /**
     * Stays null when the "clientData" extra is absent, and is then sent as null in both requests.
     */
    private var email: String? = null
    /**
     * The view fields are assigned in onCreate and declared nullable, so every use goes through a
     * safe call.
     */
    private var pinField: br.com.mibevel.utils.ui.widget.MibevelEditText?= null
    private var passwordField: br.com.mibevel.utils.ui.widget.MibevelEditText?= null
    private var confirmPasswordField: br.com.mibevel.utils.ui.widget.MibevelEditText?= null
    private var confirmButton: Button?= null
    private var pinLayout: TextInputLayout?= null
    private var pinHelpView: TextView?= null
    /**
     * Each password rule has an icon and label pair, which markRuleSatisfied and
     * markRuleUnsatisfied recolor together.
     */
    private var lengthIcon: MibevelImageView?= null
    private var lengthLabel: MibevelTextView?= null
    private var lowercaseIcon: MibevelImageView?= null
    private var lowercaseLabel: MibevelTextView?= null
    private var uppercaseIcon: MibevelImageView?= null
    private var uppercaseLabel: MibevelTextView?= null
    private var digitIcon: MibevelImageView?= null
    private var digitLabel: MibevelTextView?= null
    private var matchIcon: MibevelImageView?= null
    private var matchLabel: MibevelTextView?= null

    /**
     * Static entry points into instance behavior. requestPin asks for a PIN, while onConfirmClick
     * and handleEditorAction run the full validateAndSubmit.
     */
    companion object {
        @JvmStatic
        fun requestPin(activity: ConfirmClientActivity) = activity.requestPin()
        const val NO_ACTION = 0x0
        @JvmStatic
        fun onConfirmClick(activity: ConfirmClientActivity) = activity.validateAndSubmit(activity.confirmPasswordField)
        @JvmStatic
        fun handleEditorAction(activity: ConfirmClientActivity, actionId: Int) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                activity.validateAndSubmit(activity.confirmPasswordField)
            }
        }
    }

    /** Called when the activity is first created. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_confirm_client)
        // FLAG_SECURE keeps this password screen out of screenshots and out of the recent-apps
        // preview.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        var action = getResources().getString(R.string.sp_store_purchase)
        setTitle(action)


        setDisplayHomeAsUpEnabled(true)

        pinField = findViewById(R.id.txt_pin)
        passwordField = findViewById(R.id.txt_password)
        confirmPasswordField = findViewById(R.id.txt_confirmpassword)
        confirmButton = findViewById(R.id.btn_confirm_pin)
        val actionButton = findViewById<Button>(R.id.btn_cancel_pin)
        pinLayout = findViewById(R.id.ctPIN)
        pinHelpView = findViewById(R.id.txtHelp)

        // Password rule views
        lengthIcon = findViewById(R.id.leftCheckRule)
        lengthLabel = findViewById(R.id.txtRuleLength)
        lowercaseIcon = findViewById(R.id.leftCheckRuleLowercase)
        lowercaseLabel = findViewById(R.id.txtRuleLowercase)
        uppercaseIcon = findViewById(R.id.leftCheckRuleUpercase)
        uppercaseLabel = findViewById(R.id.txtUppercaseRule)
        digitIcon = findViewById(R.id.leftCheckRuleInt)
        digitLabel = findViewById(R.id.txtRuleInt)
        matchIcon = findViewById(R.id.leftCheckRulePassword)
        matchLabel = findViewById(R.id.txtRulePassword)

        // Gson returns null for a null string, so a missing extra leaves clientData null instead
        // of throwing.
        val clientData: ClientData? =
            Gson().fromJson(intent.getStringExtra("clientData"), ClientData::class.java)

        if (clientData != null)
            email = clientData.email


        // When the screen is reached from login, the title and the submit button both read as
        // choosing a password.
        if (intent.getBooleanExtra("SP_CONFIRM_FROM_LOGIN", false)) {
            action = getResources().getString(R.string.sp_request_password_choose_password)
            setTitle(action)
            actionButton.setText(action)
        }

        // The same flag makes validateAndSubmit skip the PIN check, so hiding the PIN field here
        // keeps the form submittable.
        if (!StoreConfig.getBoolean(
                ConfigurationEnum.hasPinConfirmation)) {
            pinLayout?.setVisibility(View.GONE)
            confirmButton?.setVisibility(View.GONE)
            pinHelpView?.setText(getString(R.string.sp_request_password_description))
        }

        // confirmButton only requests a PIN, and actionButton is the one that submits the form.
        confirmButton?.setOnClickListener {
            view -> requestPin()
        }

        actionButton.setOnClickListener {
            view -> validateAndSubmit(confirmPasswordField)
        }

        // Returning true for Done consumes the event after submitting. Other actions return false
        // and keep the default handling.
        pinField?.setOnEditorActionListener(TextView.OnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                validateAndSubmit(confirmPasswordField)
                return@OnEditorActionListener (true)
            }
            false
        })

        // One watcher is shared by both fields, so an edit in either re-evaluates everything. The
        // length, case and digit rules check the text of the field being edited.
        val passwordWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Resets four indicators before each change. onTextChanged then repaints them, and
                // the match indicator is only set there.
                markRuleUnsatisfied(lengthIcon, lengthLabel)
                markRuleUnsatisfied(lowercaseIcon, lowercaseLabel)
                markRuleUnsatisfied(uppercaseIcon, uppercaseLabel)
                markRuleUnsatisfied(digitIcon, digitLabel)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val buttonColor: Int
                // Each check runs as its own statement, so all five indicators update even when an
                // earlier rule fails.
                val lengthOk = checkLength(s)
                val lowerOk = checkLowercase(s)
                val upperOk = checkUppercase(s)
                val digitOk = checkDigit(s)
                val matchOk = checkFieldsMatch()
                // Example: "Abcdefg1" in both fields passes and the button takes the theme's
                // primary color. "abcdefg1" fails the uppercase rule, so the button is disabled
                // and gray.
                if (lengthOk && lowerOk && digitOk && upperOk && matchOk) {
                    actionButton.setEnabled(true)
                    buttonColor =
                        StoreTheme.getInstance().mibevelTheme.buttonPrimaryColor.formattedColor
                } else {
                    actionButton.setEnabled(false)
                    buttonColor = getColor(R.color.sp_disabled_button)
                }
                actionButton.setBackgroundColor(buttonColor)
            }

            override fun afterTextChanged(s: Editable) {}
        }
        passwordField?.addTextChangedListener(passwordWatcher)
        confirmPasswordField?.addTextChangedListener(passwordWatcher)
    }


    /**
     * The parameter shadows the confirmPasswordField property. No check returns early, so the user
     * sees every failing field's error at once.
     */
    private fun validateAndSubmit(confirmPasswordField: MibevelEditText?) {
        var formToValidate = true
        if (StoreConfig.getBoolean(ConfigurationEnum.hasPinConfirmation)) {
            if (TextUtils.isEmpty(pinField?.getText().toString())) {
                pinField?.setError(resources.getString(R.string.sp_pin_short))
                formToValidate = false
            } else {
                pinField?.setError(null)
            }
        }

        if (TextUtils.isEmpty(passwordField?.getText().toString())) {
            passwordField?.setError(getString(R.string.sp_signup_error_password))
            formToValidate = false
        } else if (!(checkLength(passwordField?.getText().toString()) and checkLowercase(passwordField?.getText().toString()) and
                    checkUppercase(passwordField?.getText().toString()) and checkDigit(passwordField?.getText().toString()))) {
            passwordField?.setError(getString(R.string.sp_signup_error_password))
            formToValidate = false
        } else {
            passwordField?.setError(null)
        }

        if (TextUtils.isEmpty(confirmPasswordField?.getText().toString())) {
            confirmPasswordField?.setError(getString(R.string.sp_signup_error_password_confirmation))
            formToValidate = false
        } else {
            confirmPasswordField?.setError(null)
        }

        // Runs after the emptiness checks, so a mismatch replaces the confirmation error cleared
        // just above.
        if (!TextUtils.isEmpty(passwordField?.getText().toString()) && !TextUtils.isEmpty(confirmPasswordField?.getText().toString())) {
            if (confirmPasswordField?.getText().toString() != passwordField?.getText().toString()) {
                confirmPasswordField?.setError(getString(R.string.sp_signup_error_password_mismatch))
                formToValidate = false
            } else {
                confirmPasswordField?.setError(null)
            }
        }

        // The keyboard is hidden and the loading dialog shown before the asynchronous call.
        // ConfirmClientCallback receives this activity for the result.
        if (formToValidate) {
            MibevelUtils.hideSoftKeyboard(this, pinField)
            showLoadingDialog()

            val loginBody = LoginBody()
            loginBody.setEmail(email)
            // The PIN is copied whenever the field has text, even when the PIN layout is hidden.
            if (pinField?.getText() != null)
                loginBody.setPin(pinField?.getText().toString())
            loginBody.setPassword(passwordField?.getText().toString())

            ClientService.getInstance().validateClient(loginBody, ConfirmClientCallback(this))
        }
    }

    private fun markRuleUnsatisfied(icon: MibevelImageView?, label: MibevelTextView?) {
        // The color mode numbers are passed to the widgets unchanged. Unsatisfied rules get an
        // explicit dark gray, while satisfied ones pass null.
        icon?.setColorMode(4, getColor(R.color.sp_gray_dark))
        label?.applyColorRole(4, getColor(R.color.sp_gray_dark))
    }

    private fun markRuleSatisfied(icon: MibevelImageView?, label: MibevelTextView?) {
        icon?.setColorMode(1, null)
        label?.applyColorRole(1, null)
    }

    private fun checkLength(s: CharSequence): Boolean {
        // Example: "Abc12345" has 8 characters and passes, while "Abc1234" has 7 and fails. Like
        // the other checks, this one also repaints its rule as a side effect.
        return if (s.length >= 8) {
            markRuleSatisfied(lengthIcon, lengthLabel)
            true
        } else {
            markRuleUnsatisfied(lengthIcon, lengthLabel)
            false
        }
    }

    private fun checkLowercase(s: CharSequence): Boolean {
        // isLowerCase is Unicode-aware, so accented letters such as "é" also satisfy the rule.
        val hasLower = s.any { it.isLowerCase() }
        return if (hasLower) {
            markRuleSatisfied(lowercaseIcon, lowercaseLabel)
            true
        } else {
            markRuleUnsatisfied(lowercaseIcon, lowercaseLabel)
            false
        }
    }

    private fun checkUppercase(s: CharSequence): Boolean {
        val hasUpper = s.any { it.isUpperCase() }
        return if (hasUpper) {
            markRuleSatisfied(uppercaseIcon, uppercaseLabel)
            true
        } else {
            markRuleUnsatisfied(uppercaseIcon, uppercaseLabel)
            false
        }
    }

    private fun checkDigit(s: CharSequence): Boolean {
        // isDigit also accepts non-ASCII Unicode digits.
        val hasDigit = s.any { it.isDigit() }
        return if (hasDigit) {
            markRuleSatisfied(digitIcon, digitLabel)
            true
        } else {
            markRuleUnsatisfied(digitIcon, digitLabel)
            false
        }
    }

    private fun checkFieldsMatch(): Boolean {
        // Falls back to false when either field or its text is null.
        val passwordsMatch = passwordField?.getText()?.let { password ->
            confirmPasswordField?.getText()?.let { confirm ->
                password.toString() == confirm.toString()
            }
        } ?: false
        // Two empty fields are equal but still fail here, so an empty pair never lights the match
        // rule.
        return if (passwordsMatch && passwordField?.getText()?.isNotEmpty() == true && confirmPasswordField?.getText()?.isNotEmpty() == true) {
            markRuleSatisfied(matchIcon, matchLabel)
            true
        } else {
            markRuleUnsatisfied(matchIcon, matchLabel)
            false
        }
    }


    /**
     * The request carries only the email. ConfirmClientErrorCallback receives this activity, which
     * is left with the loading dialog showing.
     */
    private fun requestPin() {
        showLoadingDialog()
        val bodyBuilder = LoginBody()
        bodyBuilder.setEmail(email)

        ClientService.getInstance().sendPinForLogin(bodyBuilder,
            ConfirmClientErrorCallback(this))
    }

    override fun onPause() {
        super.onPause()
        AnalyticsHub.onActivityPaused(this)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHub.onActivityResumed(this)
        AnalyticsHub.trackScreen(this, getString(R.string.screen_name_confirm_client))
    }

}
