// Stand-in for the reCAPTCHA Enterprise Android client (com.google.android.recaptcha), which Maven
// Central does not serve: only the members this app uses.
package com.google.android.recaptcha;

public final class RecaptchaAction {

    private final String action;

    private RecaptchaAction(String action) {
        this.action = action;
    }

    public static RecaptchaAction custom(String customAction) {
        return new RecaptchaAction(customAction);
    }

    public String getAction() {
        return action;
    }
}
