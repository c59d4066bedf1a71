/*
 * Lets the address save flow return control to the caller once its success dialog is gone.
 */
package br.com.mibevel.base;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Ends RegisterAddressSalesChannelActivity with RESULT_OK whenever the dialog closes.
 */
final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final RegisterAddressSalesChannelActivity activity;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The result is set before finish so that it is delivered as the activity closes; no data
        // Intent is attached.
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }

    FinishOnDismissListener(RegisterAddressSalesChannelActivity registerAddressSalesChannelActivity) {
        this.activity = registerAddressSalesChannelActivity;
    }
}
