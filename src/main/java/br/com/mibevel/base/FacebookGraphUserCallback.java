/*
 * Handles the Graph API profile response after a Facebook login. It parses the raw response into a
 * FacebookGraphUser and stores it on the activity. When the profile has an e-mail, it caches any
 * profile picture URL in shared preferences and then registers the user through LoginActivity.
 * Without an e-mail, it dismisses the loading dialog and shows a toast.
 */
package br.com.mibevel.base;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import br.com.mibevel.provider.model.FacebookGraphUser;
import br.com.mibevel.service.singleton.MibevelConfig;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONObject;

final class FacebookGraphUserCallback implements GraphRequest.GraphJSONObjectCallback {
    final LoginActivity activity;

    FacebookGraphUserCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompleted(JSONObject jsonObject, GraphResponse response) {
        // The raw response string is parsed rather than the jsonObject argument; Gson returns null
        // for null input, which leads to the else branch.
        activity.facebookUser = new Gson().fromJson(response.getRawResponse(), FacebookGraphUser.class);

        if (activity.facebookUser != null && !TextUtils.isEmpty(activity.facebookUser.getEmail())) {
            String profilePictureUrl = activity.facebookUser.getFacebookPicture().getFacebookData().getUrl();

            if (!TextUtils.isEmpty(profilePictureUrl)) {
                SharedPreferences.Editor edit = null;
                try {
                    edit = MibevelConfig.getInstance().getSharedPreferences(activity.getApplicationContext()).edit();
                } catch (GeneralSecurityException | IOException e) {
                    e.printStackTrace();
                }
                if (edit != null) {
                    edit.putString(activity.facebookUser.getEmail() + "_ProfilePicture", profilePictureUrl).apply();
                }
            }

            LoginActivity.registerFacebookUser(activity, activity.facebookUser);
        } else {
            activity.dismissLoadingDialog();
            Toast.makeText(activity, R.string.mob_cant_get_facebook_email, Toast.LENGTH_LONG).show();
        }
    }
}
