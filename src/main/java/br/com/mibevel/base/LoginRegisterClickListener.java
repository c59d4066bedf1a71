/*
 * Click listener that calls LoginActivity.togglePasswordVisibility on the LoginActivity given to
 * its constructor, so each click hands the visibility switch back to that activity.
 */
package br.com.mibevel.base;

import android.view.View;

import org.jetbrains.annotations.NotNull;

final class LoginRegisterClickListener implements View.OnClickListener {

    final LoginActivity loginActivity;

    @Override
    public final void onClick(@NotNull final View v) {
        LoginActivity.togglePasswordVisibility(this.loginActivity);
    }

    LoginRegisterClickListener(final LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }
}
