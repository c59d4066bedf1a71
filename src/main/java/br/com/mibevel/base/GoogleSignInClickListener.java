/*
 * Starts Google sign-in when clicked. It builds the activity's GoogleApiClient on first use, with
 * profile and email scopes. It then marks the login type as Google and launches the sign-in intent
 * with request code 79, so the result returns to the activity's onActivityResult under that code.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

final class GoogleSignInClickListener implements View.OnClickListener {
    final LoginActivity activity;

    GoogleSignInClickListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The client is stored on the activity, so it is built once and later clicks reuse it.
        if (this.activity.googleApiClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestProfile()
                    .requestEmail()
                    .build();

            this.activity.googleApiClient = new GoogleApiClient.Builder(this.activity)
                    .enableAutoManage(this.activity, null)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }

        // Set before launching, so the activity can tell which login flow the returning result
        // belongs to.
        this.activity.loginType = LoginActivity.LoginType.GOOGLE;

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(this.activity.googleApiClient);
        this.activity.startActivityForResult(signInIntent, 79);
    }
}
