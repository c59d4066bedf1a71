/*
 * Click listener that calls LoginActivity.openRegister on the LoginActivity passed to its
 * constructor, so the register-screen logic stays in that activity.
 */
package br.com.mibevel.base;

import android.view.View;

import org.jetbrains.annotations.NotNull;

final class LoginPasswordClickListener implements View.OnClickListener {

    final LoginActivity loginActivity;

    @Override
    public final void onClick(@NotNull final View v) {
        LoginActivity.openRegister(this.loginActivity);
    }

    LoginPasswordClickListener(final LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

}
