/*
 * Declares what the password reset view must show beyond loading and error states: a confirmation
 * that the password was sent and a free-form message.
 */
package br.com.mibevel.base.client.presentation.password;

import org.jetbrains.annotations.NotNull;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;

public interface PasswordResetView extends LoadingView, ErrorView {
    public void showPasswordSent();

    public void showMessage(@NotNull String message);
}
