/*
 * Click handler for the login screen's negative button. It first records a password-recovery click
 * in analytics, then opens password recovery on the given LoginActivity with false.
 */
package br.com.mibevel.base;

import android.view.View;

import analytics.AnalyticsHub;

final class LoginActivityNegativeClickListener implements View.OnClickListener {
    final LoginActivity loginActivity;

    LoginActivityNegativeClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public final void onClick(View v) {
        AnalyticsHub.INSTANCE.trackPasswordRecoveryClick();
        LoginActivity.openPasswordRecovery(loginActivity, false);
    }
}
