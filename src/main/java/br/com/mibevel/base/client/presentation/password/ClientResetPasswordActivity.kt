/*
 * Shows one e-mail field for requesting a password reset. The send button and the keyboard's Done
 * action both run validateAndSubmit. That method checks the text is non-empty and matches the
 * platform e-mail pattern, then hands the address to ResetPasswordPresenter. The presenter reports
 * back through PasswordResetView. showPasswordSent opens a success dialog that finishes the
 * activity when dismissed, while showMessage opens an error dialog and leaves the screen open. The
 * companion exposes the same click and Done handling as static functions that take the activity.
 */
package br.com.mibevel.base.client.presentation.password

import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import analytics.AnalyticsHub
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import br.com.mibevel.base.utils.MibevelUtils
import ui.FieldValidator

class ClientResetPasswordActivity : MibevelBaseActivity(), PasswordResetView {
    private lateinit var emailField: EditText
    private lateinit var sendPassButton: View
    private lateinit var goBackButton: View

    /**
     * Built when the activity is constructed, with the activity passed in as the view that
     * receives the presenter's loading, error and success callbacks.
     */
    private val presenter = ResetPasswordPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mibevel_activity_reset_password)
        // Only the presence of the "RESETPASS" extra matters, not its value: when present the
        // new-customer title is used, when absent the forgot-password title.
        setTitle(if (intent.hasExtra("RESETPASS")) R.string.new_customer else R.string.forgot_password)
        setDisplayHomeAsUpEnabled(true)

        emailField = findViewById(R.id.mibevel_field_email)
        sendPassButton = findViewById(R.id.mibevel_btn_send)
        goBackButton = findViewById(R.id.mibevel_btn_cancel)

        sendPassButton.setOnClickListener { validateAndSubmit() }
        // Inside the lambda, super refers to MibevelBaseActivity, so the base class back handling
        // runs directly.
        goBackButton.setOnClickListener { super.onBackPressed() }
        // Returns true only for IME_ACTION_DONE, marking that event as consumed; any other action
        // returns false so the default editor handling still happens.
        emailField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                validateAndSubmit()
                true
            } else {
                false
            }
        }
    }

    private fun validateAndSubmit() {
        // The two checks are listed in the same order as the two error string resources passed to
        // FieldValidator.validate below: non-empty first, e-mail pattern second.
        val emailValidators: Array<(CharSequence) -> Boolean> = arrayOf(
                { input -> input.isNotEmpty() },
                { input -> Patterns.EMAIL_ADDRESS.matcher(input).matches() })

        // A reset is requested only when validate returns true; on false nothing is sent from
        // here.
        FieldValidator.validate(emailField, emailValidators, true, R.string.error_empty, R.string.error_invalid_email).let {
            if (it) {
                presenter.requestPasswordReset(emailField.text.toString())
            }
        }
    }

    /**
     * Because finish runs in the dismiss listener, the screen stays visible until the user closes
     * the success dialog.
     */
    override fun showPasswordSent() {
        MibevelDialog(context, MibevelDialog.Type.SUCCESS).apply {
            setMessageRes(R.string.password_sent)
            setOnDismissListener { finish() }
            show()
        }
    }

    override fun onPause() {
        // The keyboard is hidden and the analytics pause is reported before super.onPause, while
        // onResume reports the resume after super.onResume and then tracks the recovery-password
        // screen name.
        MibevelUtils.hideKeyboard(context, toolbar)
        AnalyticsHub.onActivityPaused(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHub.onActivityResumed(this)
        AnalyticsHub.trackScreen(this,getString(R.string.screen_name_recovery_password))
    }

    /**
     * The error dialog has no dismiss listener, so the activity stays open and the user can edit
     * the address and retry.
     */
    override fun showMessage(message: String) {
        MibevelDialog(context, MibevelDialog.Type.ERROR).apply {
            setMessageText(message)
            show()
        }
    }

    companion object {
        @JvmStatic
        fun onBackClick(activity: ClientResetPasswordActivity) = activity.onBackPressed()

        @JvmStatic
        fun onEditorActionDone(activity: ClientResetPasswordActivity, actionId: Int) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                activity.validateAndSubmit()
            }
        }
        @JvmStatic
        fun onSendClick(activity: ClientResetPasswordActivity) = activity.validateAndSubmit()
    }
}
