/*
 * Receives Facebook login results for LoginActivity. A success passes the result to
 * requestFacebookProfile to fetch the user's profile. An error is logged and shown as a toast
 * using the application context. A cancellation does nothing.
 */
package br.com.mibevel.base;

import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final LoginActivity activity;

    FacebookLoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onError(FacebookException e) {
        Log.d("LoginActivity", "FBException: " + e.getMessage());
        Toast.makeText(activity.getApplicationContext(), R.string.facebook_login_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onSuccess(LoginResult loginResult) {
        LoginActivity.requestFacebookProfile(activity, loginResult);
    }
}
