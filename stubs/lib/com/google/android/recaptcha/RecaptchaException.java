// Stand-in for the reCAPTCHA Enterprise Android client (com.google.android.recaptcha), which Maven
// Central does not serve: only the members this app uses.
package com.google.android.recaptcha;

public class RecaptchaException extends Exception {

    private final RecaptchaErrorCode errorCode;

    public RecaptchaException(RecaptchaErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public RecaptchaErrorCode getErrorCode() {
        return errorCode;
    }
}
