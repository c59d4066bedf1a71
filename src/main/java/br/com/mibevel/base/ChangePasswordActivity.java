/*
 * Lets a signed-in client set a new password using a PIN emailed to them. onCreate requests a PIN
 * for the stored client email straight away, without a success toast. The resend link sets
 * showResetSuccess, so the next successful reply shows the server's message once. validateFields
 * checks all three inputs and flags every empty or mismatched one in the same pass. Only when all
 * of them pass does it send email, PIN and new password to the reset endpoint, and
 * ChangePasswordCallback handles the reply.
 */
package br.com.mibevel.base;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import analytics.AnalyticsHub;
import br.com.mibevel.provider.model.LoginBody;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.utils.base.ClientUtils;
import br.com.mibevel.utils.ui.MibevelBaseActivity;
import br.com.mibevel.utils.ui.widget.MibevelEditText;

import mibevel.client.api.ClientService;
import mibevel.client.api.PinSentCallback;

import errors.ErrorMessages;

import org.jetbrains.annotations.NotNull;

public class ChangePasswordActivity extends MibevelBaseActivity {
    public static final int NO_RESULT = 0;

    public ChangePasswordActivity() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558439);
        setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(2131886914));
        // FLAG_SECURE blocks screenshots and keeps the window out of recent-apps previews while
        // PIN and passwords are on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        pinInput = (MibevelEditText)this.findViewById(2131363265);
        passwordInput = (MibevelEditText)this.findViewById(2131363119);
        confirmInput = (MibevelEditText)this.findViewById(2131362472);
        ((TextView)this.findViewById(2131362240)).setText(Html.fromHtml(this.getString(2131886955)));
        findViewById(2131362239).setOnClickListener((view) -> {
            validateFields(ChangePasswordActivity.this);
        });
        findViewById(2131363443).setOnClickListener((view) -> {
            // The flag is set before the request, so only this resend shows a success toast, not
            // the automatic request in onCreate.
            showResetSuccess = true;
            requestPasswordReset();
        });
        confirmInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(@NotNull TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Returns true, consuming Done, only when validation fails, so the default
                    // Done handling is skipped while errors are shown. On success the event is
                    // passed on.
                    return !ChangePasswordActivity.validateFields(ChangePasswordActivity.this);
                }

                return false;
            }
        });
        // The first PIN request goes out as soon as the screen opens. showResetSuccess is still
        // false, so no toast appears for it.
        requestPasswordReset();
    }

    public final void requestPasswordReset() {
        showLoadingDialog();
        LoginBody body = new LoginBody();
        body.setEmail(ClientUtils.get().getEmail());
        ClientService.getInstance().sendPinForLogin(body, new PinSentCallback() {
            @Override
            public void returnError(@NotNull MibevelError error) {
                // Errors dismiss the dialog and show a toast built by ErrorMessages, whatever the
                // state of showResetSuccess.
                dismissLoadingDialog();
                Toast.makeText(ChangePasswordActivity.this, ErrorMessages.getMessage(ChangePasswordActivity.this, error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void returnSuccess(@NotNull String successMessage) {

                dismissLoadingDialog();
                // The flag is reset after one use, so any later silent request stays silent.
                if (ChangePasswordActivity.this.showResetSuccess) {
                    showResetSuccess = false;
                    Toast.makeText(ChangePasswordActivity.this, successMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected final void onResume() {
        super.onResume();
        AnalyticsHub hub = AnalyticsHub.INSTANCE;
        hub.onActivityResumed(this);
        hub.trackScreen(this, this.getString(2131887538));
    }

    @Override
    protected final void onPause() {
        AnalyticsHub.INSTANCE.onActivityPaused(this);
        super.onPause();
    }

    /**
     * Static so the button and editor listeners can share it. Returns whether every check passed,
     * and the reset request is sent only in that case.
     */
    static boolean validateFields(ChangePasswordActivity activity) {
        boolean valid = true;
        // Each field is checked on its own, so every empty field gets its own error in one pass
        // instead of stopping at the first.
        if (TextUtils.isEmpty(activity.pinInput.getText().toString())) {
            activity.pinInput.setError(activity.getResources().getString(2131887640));
            valid = false;
        } else {
            activity.pinInput.setError(null);
        }

        if (TextUtils.isEmpty(activity.passwordInput.getText().toString())) {
            activity.passwordInput.setError(activity.getResources().getString(2131886674));
            valid = false;
        } else {
            activity.passwordInput.setError(null);
        }

        if (TextUtils.isEmpty(activity.confirmInput.getText().toString())) {
            activity.confirmInput.setError(activity.getResources().getString(2131886623));
            valid = false;
        } else {
            activity.confirmInput.setError(null);
        }

        // The match check runs only when both passwords are filled, so an empty confirmation keeps
        // its "empty" error rather than a mismatch. For example, "abc" and "abd" set the mismatch
        // error on confirmInput, while "abc" and "abc" clear it.
        if (!TextUtils.isEmpty(activity.passwordInput.getText().toString()) && !TextUtils.isEmpty(activity.confirmInput.getText().toString())) {
            if (!activity.confirmInput.getText().toString().equals(activity.passwordInput.getText().toString())) {
                activity.confirmInput.setError(activity.getResources().getString(2131886675));
                valid = false;
            } else {
                activity.confirmInput.setError(null);
            }
        }

        if (valid) {
            MibevelBaseActivity.showLoadingDialog(activity);
            LoginBody body = new LoginBody();
            body.setEmail(ClientUtils.get().getEmail());
            body.setPin(activity.pinInput.getText().toString());
            body.setPassword(activity.passwordInput.getText().toString());
            ClientService
                    .getInstance()
                    .requestPasswordReset(
                            body, new ChangePasswordCallback(activity)
                    );
        }

        return valid;
    }

    private MibevelEditText pinInput;
    private MibevelEditText passwordInput;
    private MibevelEditText confirmInput;

    /**
     * False by default, so only requests started from the resend link show a success toast.
     */
    private boolean showResetSuccess = false;
}
