// Stand-in for Google's sign-in service (Google Play services), tests only: the app's GoogleApiClient comes out
// connected, and the sign-in screen answers with the account a test gives it.
package stubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Robolectric has no Google Play services, so a GoogleApiClient the app builds never connects and any
 * call on it (a sign-out) throws. A test class that names this shadow in {@code @Config(shadows = ...)}
 * gets, from {@code GoogleApiClient.Builder.build()}, the client the builder makes, reported connected,
 * whose calls succeed at once. {@link #answer} plays Google's sign-in screen: it answers the sign-in the
 * activity started with an account.
 */
@Implements(value = GoogleApiClient.Builder.class, isInAndroidSdk = false)
public class GoogleSignInStandIn {

    @RealObject
    private GoogleApiClient.Builder builder;

    @Implementation
    protected GoogleApiClient build() {
        return new ConnectedClient(reflector(BuilderReflector.class, builder).build());
    }

    /** The Google sign-in that [activity] started last answers with this account (id, e-mail and names). */
    public static void answer(Activity activity, String id, String email, String givenName, String familyName) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        if (request == null || !"com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(request.getAction())) {
            throw new AssertionError("no Google sign-in was started, last started: " + request);
        }
        GoogleSignInAccount account = GoogleSignInAccount.zaa(id, null, email, givenName + " " + familyName, givenName,
                familyName, null, Long.MAX_VALUE / 1000, id, new HashSet<>());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
    }

    @ForType(GoogleApiClient.Builder.class)
    interface BuilderReflector {
        @Direct
        GoogleApiClient build();
    }

    /** The built client as Google Play services would leave it once connected. */
    private static final class ConnectedClient extends GoogleApiClient {
        private final GoogleApiClient built;

        ConnectedClient(GoogleApiClient built) {
            this.built = built;
        }

        /** Each call ends at once with a success status, the result of the call the app makes (a sign-out). */
        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <A extends Api.AnyClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T execute(@NonNull T call) {
            ((BaseImplementation.ApiMethodImpl<Status, A>) call).setResult(Status.RESULT_SUCCESS);
            return call;
        }

        @NonNull
        @Override
        public <A extends Api.AnyClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T enqueue(@NonNull T call) {
            return execute(call);
        }

        @NonNull
        @Override
        public <C extends Api.Client> C getClient(@NonNull Api.AnyClientKey<C> key) {
            return built.getClient(key);
        }

        @NonNull
        @Override
        public Context getContext() {
            return built.getContext();
        }

        @NonNull
        @Override
        public Looper getLooper() {
            return built.getLooper();
        }

        @Override
        public boolean isConnected() {
            return true;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public boolean hasConnectedApi(@NonNull Api<?> api) {
            return built.hasApi(api);
        }

        @NonNull
        @Override
        public ConnectionResult getConnectionResult(@NonNull Api<?> api) {
            return ConnectionResult.RESULT_SUCCESS;
        }

        @NonNull
        @Override
        public ConnectionResult blockingConnect() {
            return ConnectionResult.RESULT_SUCCESS;
        }

        @NonNull
        @Override
        public ConnectionResult blockingConnect(long time, @NonNull TimeUnit unit) {
            return ConnectionResult.RESULT_SUCCESS;
        }

        @NonNull
        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, this);
        }

        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public void reconnect() {
        }

        @Override
        public void stopAutoManage(@NonNull FragmentActivity activity) {
        }

        @Override
        public void registerConnectionCallbacks(@NonNull ConnectionCallbacks callbacks) {
        }

        @Override
        public void unregisterConnectionCallbacks(@NonNull ConnectionCallbacks callbacks) {
        }

        @Override
        public boolean isConnectionCallbacksRegistered(@NonNull ConnectionCallbacks callbacks) {
            return false;
        }

        @Override
        public void registerConnectionFailedListener(@NonNull OnConnectionFailedListener listener) {
        }

        @Override
        public void unregisterConnectionFailedListener(@NonNull OnConnectionFailedListener listener) {
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(@NonNull OnConnectionFailedListener listener) {
            return false;
        }

        @Override
        public void dump(@NonNull String prefix, @NonNull FileDescriptor fd, @NonNull PrintWriter writer, @NonNull String[] args) {
        }
    }
}
