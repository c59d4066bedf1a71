/*
 * Wraps the reCAPTCHA tasks client. initializeRecaptchaClient builds a client from the
 * application's recaptchaKey string resource and stores it in a static field. executeAction then
 * asks that client for a token for the custom "custom_checkout" action. Both report through
 * callbacks run on the supplied executor, and hasEnabled reads the "active" flag of the recaptcha
 * store configuration. executeAction dereferences the stored client, so initialization must have
 * succeeded first.
 */
package br.com.mibevel.cartpresenter.utils.recaptcha;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;

import br.com.mibevel.cartpresenter.R;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.service.singleton.StoreConfig;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaErrorCode;
import com.google.android.recaptcha.RecaptchaException;
import com.google.android.recaptcha.RecaptchaTasksClient;
import com.google.gson.JsonObject;

import java.util.concurrent.Executor;

public class RecaptchaService {

    /**
     * Set only by a successful initializeRecaptchaClient and shared by every later executeAction
     * call; null until then.
     */
    private static RecaptchaTasksClient recaptchaTasksClient;

    /**
     * Public entry point, which always allows one retry on an internal error.
     */
    public static void executeAction(Executor executor, RecaptchaTokenCallback callback) {
        executeAction(executor, callback, true);
    }

    /**
     * retryOnInternalError is true only on the first attempt, so each public call makes at most
     * two token requests.
     */
    private static void executeAction(
            Executor executor, RecaptchaTokenCallback callback, boolean retryOnInternalError) {
        // Each call issues a fresh token request; the callback receives the token or a single
        // failure.
        recaptchaTasksClient.executeTask(RecaptchaAction.custom("custom_checkout"))
                .addOnSuccessListener(
                        executor,
                        new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String token) {
                                Log.d("Recaptcha", "Token received");
                                callback.onSuccess(token);
                            }
                        })
                .addOnFailureListener(
                        executor,
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // On a first INTERNAL_ERROR the request is repeated once with the
                                // same executor and callback. Any other failure is logged and
                                // reported once through onFailure.
                                if (retryOnInternalError && e instanceof RecaptchaException &&
                                        ((RecaptchaException) e).getErrorCode() ==
                                                RecaptchaErrorCode.INTERNAL_ERROR) {
                                    executeAction(executor, callback, false);
                                } else {
                                    Log.e("Recaptcha error", e.getMessage());
                                    callback.onFailure();
                                }
                            }
                        });
    }

    private static String getAppKey(Application application) {
        return application.getResources().getString(R.string.recaptchaKey);
    }

    /**
     * Returns false when the configuration is absent, lacks an "active" entry, or holds a value
     * that cannot be read as a boolean, since any exception there is swallowed.
     */
    public static boolean hasEnabled() {
        JsonObject configuration = StoreConfig.getJson(ConfigurationEnum.recaptcha);
        if (configuration != null) {
            try {
                return configuration.get("active").getAsBoolean();
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * Client creation is asynchronous; failures are logged and reported, and they leave any
     * previously stored client in place.
     */
    public static void initializeRecaptchaClient(
            Executor executor,
            RecaptchaCallback callback,
            Application application) {
        Recaptcha.getTasksClient(application, getAppKey(application))
                .addOnSuccessListener(
                        executor,
                        new OnSuccessListener<RecaptchaTasksClient>() {
                            @Override
                            public void onSuccess(RecaptchaTasksClient client) {
                                Log.d("Recaptcha", "Initialized");
                                // Stored before the callback, so code reacting to onSuccess can
                                // call executeAction at once.
                                recaptchaTasksClient = client;
                                callback.onSuccess();
                            }
                        })
                .addOnFailureListener(
                        executor,
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.d("Recaptcha error", e.getMessage());
                                callback.onFailure();
                            }
                        });
    }
}
