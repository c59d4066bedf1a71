package br.com.mibevel.base;

import android.content.DialogInterface;

/**
 * Ends RegisterAddressSalesChannelActivity with result -1 (RESULT_OK) whenever the dialog closes.
 */
final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final RegisterAddressSalesChannelActivity activity;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.activity.setResult(-1);
        this.activity.finish();
    }

    FinishOnDismissListener(RegisterAddressSalesChannelActivity registerAddressSalesChannelActivity) {
        this.activity = registerAddressSalesChannelActivity;
    }
}
