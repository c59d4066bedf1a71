/*
 * Validates the login form before any login request is made. The email must be non-empty and match
 * Patterns.EMAIL_ADDRESS, and only then must the password be non-empty.
 */
package br.com.mibevel.base;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import org.jetbrains.annotations.NotNull;

final class LoginSubmitClickListener implements View.OnClickListener {

    final LoginActivity loginActivity;

    @Override
    public final void onClick(@NotNull final View v) {
        LoginActivity.LoginType default_login = LoginActivity.LoginType.EMAIL;
        // Each submit through this button sets the login type to EMAIL.
        loginActivity.loginType = default_login;
        // Checks stop at the first failing field, so an invalid email shows only the email error
        // and the password is not checked.
        if (TextUtils.isEmpty((CharSequence) loginActivity.emailField.getText()) || !Patterns.EMAIL_ADDRESS.matcher((CharSequence) loginActivity.emailField.getText()).matches()) {
            loginActivity.emailField.setError(loginActivity.getString(R.string.bf_generic_validation_email));
        } else {
            loginActivity.emailField.setError((CharSequence) null);
            if (TextUtils.isEmpty((CharSequence) loginActivity.passwordField.getText())) {
                loginActivity.passwordField.setError(loginActivity.getString(R.string.bf_generic_validation_password));
            } else {
                loginActivity.passwordField.setError((CharSequence) null);
                // Reached only when both fields pass, with both error markers cleared.
                LoginActivity.performLogin(loginActivity);
            }
        }
    }

    LoginSubmitClickListener(final LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

}
