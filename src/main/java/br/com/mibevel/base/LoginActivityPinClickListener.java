/*
 * Click handler that switches a LoginActivity to PIN login. It logs the click, sets the activity's
 * loginType to PIN before anything else, then asks LoginActivity to open the PIN login screen.
 */
package br.com.mibevel.base;

import android.view.View;

import analytics.AnalyticsHub;

final class LoginActivityPinClickListener implements View.OnClickListener {
    final LoginActivity loginActivity;

    LoginActivityPinClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public final void onClick(View v) {
        AnalyticsHub.INSTANCE.trackPinLoginClick();
        loginActivity.loginType = LoginActivity.LoginType.PIN;
        LoginActivity.openPinLogin(loginActivity);
    }
}
