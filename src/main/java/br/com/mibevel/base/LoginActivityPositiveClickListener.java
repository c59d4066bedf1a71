/*
 * Positive-button click handler that opens password recovery on the given LoginActivity with true,
 * and sends no analytics event.
 */
package br.com.mibevel.base;

import android.view.View;

final class LoginActivityPositiveClickListener implements View.OnClickListener {
    final LoginActivity loginActivity;

    LoginActivityPositiveClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public final void onClick(View v) {
        LoginActivity.openPasswordRecovery(loginActivity, true);
    }
}
