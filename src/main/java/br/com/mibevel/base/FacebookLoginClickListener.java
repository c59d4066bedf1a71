/*
 * Starts Facebook login on click: it records the click in analytics, marks the activity's login
 * type as Facebook, and requests the public_profile and email read permissions.
 */
package br.com.mibevel.base;

import android.view.View;

import analytics.AnalyticsHub;

import com.facebook.login.LoginManager;

import java.util.Arrays;

final class FacebookLoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    FacebookLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AnalyticsHub.INSTANCE.trackFacebookLoginClick();
        activity.loginType = LoginActivity.LoginType.FACEBOOK;
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }
}
