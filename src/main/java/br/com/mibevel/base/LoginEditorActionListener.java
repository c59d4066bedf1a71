/*
 * Keyboard action handler for the login form: a Done action triggers a click on the activity's
 * registerButton. It always returns false, so the event is reported as not consumed and the
 * editor's default handling still runs.
 */
package br.com.mibevel.base;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginActivity loginActivity;

    LoginEditorActionListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            loginActivity.registerButton.performClick();
        }
        return false;
    }
}
