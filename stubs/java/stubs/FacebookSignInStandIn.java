// Stand-in for Facebook's sign-in service (Facebook Login and the Graph API's /me), tests only: the login that the app
// starts answers with an access token for the account a test gives, or a cancel, and /me answers with that account.
package stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Robolectric has no Facebook app or Graph API. {@link #answer} plays Facebook's login screen: the login that the
 * activity started answers with a new access token of an account, granting the permissions asked; {@link #cancel}
 * answers as a user who closes it. A test class that names this shadow in {@code @Config(shadows = ...)} gets the
 * Graph API's /me of such a token answered with the fields asked of that account; other requests go out as written.
 */
@Implements(value = GraphRequest.class, isInAndroidSdk = false)
public class FacebookSignInStandIn {

    /** The accounts of the tokens given out, by token. */
    private static final Map<String, JSONObject> ACCOUNTS = new ConcurrentHashMap<>();

    @RealObject
    private GraphRequest request;

    @Implementation
    protected GraphRequestAsyncTask executeAsync() {
        AccessToken token = request.getAccessToken();
        Bundle parameters = request.getParameters();
        JSONObject account = ACCOUNTS.get(token != null ? token.getToken() : String.valueOf(parameters.getString("access_token")));
        if (account == null || !"me".equals(request.getGraphPath())) {
            return reflector(GraphRequestReflector.class, request).executeAsync();
        }
        JSONObject me = new JSONObject();
        try {
            // "picture.width(320).height(320)" asks for the field picture
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                String name = field.split("\\.")[0];
                if (account.has(name)) me.put(name, account.get(name));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        GraphRequest.Callback callback = request.getCallback();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse(request, null, me.toString(), me)));
        }
        return new GraphRequestAsyncTask(request);
    }

    /** The Facebook login that [activity] started last answers with a token of this account (id, names and e-mail). */
    public static void answer(Activity activity, String id, String email, String firstName, String lastName) {
        Intent started = started(activity);
        LoginClient.Request login = started.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), login.getApplicationId(), id, login.getPermissions(),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        try {
            // a profile without a photo of its own: Graph's picture is then the silhouette
            ACCOUNTS.put(token.getToken(), new JSONObject().put("id", id).put("email", email).put("first_name", firstName)
                    .put("last_name", lastName).put("name", firstName + " " + lastName)
                    .put("picture", new JSONObject().put("data", new JSONObject().put("is_silhouette", true))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(login, token)));
    }

    /** The Facebook login that [activity] started last is closed by the user. */
    public static void cancel(Activity activity) {
        shadowOf(activity).receiveResult(started(activity), Activity.RESULT_CANCELED, null);
    }

    private static Intent started(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started == null || started.getComponent() == null
                || !FacebookActivity.class.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("no Facebook login was started, last started: " + started);
        }
        return started;
    }

    @ForType(GraphRequest.class)
    interface GraphRequestReflector {
        @Direct
        GraphRequestAsyncTask executeAsync();
    }
}
