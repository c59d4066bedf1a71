// Stand-in for the reCAPTCHA Enterprise Android client (com.google.android.recaptcha), which Maven
// Central does not serve: only the members this app uses.
package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;

public interface RecaptchaTasksClient {

    Task<String> executeTask(RecaptchaAction action);
}
