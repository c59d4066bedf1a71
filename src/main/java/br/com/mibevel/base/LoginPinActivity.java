/*
 * Email-and-PIN sign-in screen. A valid email, sent when the field loses focus or when the login
 * or resend control is pressed, asks ClientService to mail a PIN, and LoginPinResultHandler
 * handles the reply. Submit then sends the email and PIN together to ClientService.login, and
 * LoginPinClientHandler handles the result. The PIN field and resend control start disabled, and
 * the static setPinFieldsEnabled switches both together. Back navigation works only when the store
 * config offers another login method.
 */
package br.com.mibevel.base;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import br.com.mibevel.base.model.LoginOptionData;
import br.com.mibevel.base.utils.CartMessageActivity;
import br.com.mibevel.base.utils.MibevelUtils;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.LoginBody;
import br.com.mibevel.service.singleton.StoreConfig;
import br.com.mibevel.utils.ui.widget.MibevelEditText;

import com.google.gson.Gson;

import analytics.AnalyticsHub;
import mibevel.client.api.ClientService;

public class LoginPinActivity extends CartMessageActivity {

    public static final int UNSET = 0;
    private MibevelEditText emailInput;
    MibevelEditText pinInput;
    private Button loginButton;
    private Button submitButton;
    private View resendView;

    /**
     * Email that the last PIN request went to. It starts empty, so the first valid email always
     * differs from it and triggers a request.
     */
    private String lastEmail = "";

    /**
     * Checks both fields separately, so each empty one shows its own required-field error at once,
     * and clears the errors on filled fields. Only when neither field is empty does it hide the
     * keyboard, show the loading dialog and send the login request.
     */
    static void submitPin(LoginPinActivity loginPinActivity) {
        String pin;
        boolean gogo = true;
        if (TextUtils.isEmpty(loginPinActivity.emailInput.getText().toString())) {
            loginPinActivity.emailInput.setError(loginPinActivity.getResources().getString(R.string.field_is_required));

            gogo = false;
        } else {
            loginPinActivity.emailInput.setError(null);
        }

        if (TextUtils.isEmpty(loginPinActivity.pinInput.getText().toString())) {
            loginPinActivity.pinInput.setError(loginPinActivity.getResources().getString(R.string.field_is_required));

            gogo = false;
        } else {
            loginPinActivity.pinInput.setError(null);
        }

        if (gogo) {
            pin = loginPinActivity.pinInput.getText().toString();
            MibevelUtils.hideSoftKeyboard(loginPinActivity, loginPinActivity.emailInput);
            loginPinActivity.showLoadingDialog();
            final LoginBody body = new LoginBody();
            body.setEmail(loginPinActivity.emailInput.getText().toString());
            body.setPin(pin);

            ClientService.getInstance().login(body, new LoginPinClientHandler(loginPinActivity));
        }
    }

    /**
     * Enables or disables the PIN field and the resend control as one unit; the submit button is
     * not touched.
     */
    static void setPinFieldsEnabled(LoginPinActivity loginPinActivity, Boolean enable) {
        loginPinActivity.pinInput.setEnabled(enable);
        loginPinActivity.resendView.setEnabled(enable);
    }


    /**
     * resend is true for the login and resend controls, which always send a new request. It is
     * false on focus loss, and then nothing is sent when the email equals lastEmail. Example:
     * focus leaves a new valid email and a request goes out; focus leaves the same email again and
     * nothing is sent; resend is pressed and a request goes out again.
     */
    private void sendPinEmail(boolean resend) {
        if (!TextUtils.isEmpty(emailInput.getText().toString()) && Patterns.EMAIL_ADDRESS.matcher(this.emailInput.getText().toString()).matches()) {
            if (!resend && this.lastEmail.equals(this.emailInput.getText().toString())) {
                this.emailInput.setValid(true);
            } else {
                // Recorded before the request is sent, so the email counts as sent even if the
                // request later fails.
                this.lastEmail = this.emailInput.getText().toString();
                this.emailInput.setValid(true);
                showLoadingDialog();
                LoginBody body = new LoginBody();
                body.setEmail(this.emailInput.getText().toString());
                ClientService.getInstance().sendPinForLogin(body, new LoginPinResultHandler(this));
            }
        } else {
            // An empty field also ends up here and gets the invalid-email message, not the
            // required-field one.
            this.emailInput.setError(getResources().getString(R.string.this_is_not_valid_email));
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginpin);

        setTitle(getResources().getString(R.string.pin_login));
        setDisplayHomeAsUpEnabled(true);

        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays while the
        // PIN is on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        this.emailInput = this.findViewById(R.id.editTextUserEmail);
        this.pinInput = this.findViewById(R.id.editTextUserPin);
        this.loginButton = this.findViewById(R.id.textViewButtonClickToLogin);
        this.submitButton = this.findViewById(R.id.buttonSubmit);
        this.resendView = this.findViewById(R.id.textViewButtonTryResendPin);

        // Both start disabled, and nothing in onCreate enables them; that is left to
        // setPinFieldsEnabled.
        this.pinInput.setEnabled(false);
        this.resendView.setEnabled(false);
        loginButton.setOnClickListener(v -> sendPinEmail(true));

        resendView.setOnClickListener(v -> sendPinEmail(true));

        emailInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) onEmailFocusLost(this);
        });

        submitButton.setOnClickListener(v -> submitPin(this));

        pinInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            // Any edit, including clearing the field, enables submit; submitPin still rejects an
            // empty PIN.
            public void afterTextChanged(Editable s) {
                submitButton.setEnabled(true);
            }
        });
        // Focus starts on the email field, so leaving it triggers the first PIN request.
        emailInput.requestFocus();
    }

    static void onEmailFocusLost(LoginPinActivity loginPinActivity) {
        loginPinActivity.sendPinEmail(false);
    }

    @Override
    public final void onBackPressed() {
        final Gson gson = new Gson();
        // Reads which login methods the store allows from its stored JSON configuration.
        LoginOptionData configLogin = gson.fromJson(StoreConfig.getJson(ConfigurationEnum.configTypesLogin), LoginOptionData.class);
        // When email-password, Google and Facebook login are all off, the back press does nothing
        // and the screen stays open.
        if (configLogin.getLoginWithEmailAndPasswrd() || configLogin.getLoginWithGoogle() ||  configLogin.getLoginWithFacebook()){
            super.onBackPressed();
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // Hides the keyboard when the screen pauses, so it does not linger over whatever comes
        // next.
        MibevelUtils.hideSoftKeyboard(this, emailInput);

        AnalyticsHub.INSTANCE.onActivityPaused(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();

        AnalyticsHub.INSTANCE.onActivityResumed(this);

        AnalyticsHub.INSTANCE.trackScreen(this, getString(R.string.login_pin_events_screen_name));
    }
}
