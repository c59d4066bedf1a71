// Stand-in for the reCAPTCHA Enterprise Android client (com.google.android.recaptcha), which Maven
// Central does not serve: only the members this app uses. Without Google's reCAPTCHA service no
// client can be made, so getTasksClient always fails with NETWORK_ERROR.
package com.google.android.recaptcha;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Recaptcha {

    private Recaptcha() {
    }

    public static Task<RecaptchaTasksClient> getTasksClient(Application application, String siteKey) {
        return Tasks.forException(new RecaptchaException(RecaptchaErrorCode.NETWORK_ERROR,
                "reCAPTCHA service not available"));
    }
}
