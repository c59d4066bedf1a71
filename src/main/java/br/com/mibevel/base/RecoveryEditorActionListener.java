/*
 * Passes each editor action's id, together with the activity instance, to
 * RecoveryPasswordActivity.onEditorDone.
 */
package br.com.mibevel.base;

import android.view.KeyEvent;
import android.widget.TextView;

public final class RecoveryEditorActionListener implements TextView.OnEditorActionListener {
    public final RecoveryPasswordActivity activity;

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        RecoveryPasswordActivity.onEditorDone(this.activity, actionId);
        // False tells the framework the action was not consumed, so default handling continues.
        return false;
    }

    public RecoveryEditorActionListener(RecoveryPasswordActivity recoveryPasswordActivity) {
        this.activity = recoveryPasswordActivity;
    }
}
