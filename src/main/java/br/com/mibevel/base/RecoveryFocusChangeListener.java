/*
 * Reports focus changes to RecoveryPasswordActivity.onFieldFocusChanged, passing only whether
 * focus was gained; which view changed is not passed on.
 */
package br.com.mibevel.base;

import android.view.View;

public final class RecoveryFocusChangeListener implements View.OnFocusChangeListener {
    public final RecoveryPasswordActivity activity;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        RecoveryPasswordActivity.onFieldFocusChanged(this.activity, hasFocus);
    }

    public RecoveryFocusChangeListener(RecoveryPasswordActivity recoveryPasswordActivity) {
        this.activity = recoveryPasswordActivity;
    }
}
