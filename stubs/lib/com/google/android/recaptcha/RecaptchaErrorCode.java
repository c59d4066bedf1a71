// Stand-in for the reCAPTCHA Enterprise Android client (com.google.android.recaptcha), which Maven
// Central does not serve: only the members this app uses.
package com.google.android.recaptcha;

public enum RecaptchaErrorCode {
    UNKNOWN_ERROR,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
