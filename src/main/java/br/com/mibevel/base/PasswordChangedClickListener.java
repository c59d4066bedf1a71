/*
 * Positive button listener for the password-changed dialog: it dismisses that dialog and then
 * finishes ChangePasswordActivity.
 */
package br.com.mibevel.base;

import android.view.View;

import br.com.mibevel.utils.ui.dialog.MibevelDialog;

final class PasswordChangedClickListener implements View.OnClickListener {
    final ChangePasswordActivity activity;
    final MibevelDialog dialog;

    @Override
    public final void onClick(View view) {
        // Dismissing before finish keeps the dialog from staying attached to an activity that is
        // closing.
        this.dialog.dismiss();
        this.activity.finish();
    }

    PasswordChangedClickListener(ChangePasswordActivity changePasswordActivity, MibevelDialog mibevelDialog) {
        this.activity = changePasswordActivity;
        this.dialog = mibevelDialog;
    }
}
