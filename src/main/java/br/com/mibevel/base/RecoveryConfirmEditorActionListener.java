/*
 * Forwards editor actions to RecoveryPasswordActivity.onConfirmEditorDone with the activity and
 * the action id.
 */
package br.com.mibevel.base;

import android.view.KeyEvent;
import android.widget.TextView;

public final class RecoveryConfirmEditorActionListener implements TextView.OnEditorActionListener {
    public final RecoveryPasswordActivity activity;

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        RecoveryPasswordActivity.onConfirmEditorDone(this.activity, actionId);
        // Returning false leaves the action unconsumed, so the keyboard's default behaviour still
        // runs afterwards.
        return false;
    }

    public RecoveryConfirmEditorActionListener(RecoveryPasswordActivity recoveryPasswordActivity) {
        this.activity = recoveryPasswordActivity;
    }
}
