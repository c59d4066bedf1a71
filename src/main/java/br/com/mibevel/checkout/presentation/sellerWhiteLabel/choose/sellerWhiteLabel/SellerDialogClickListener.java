/*
 * Click handler for a dialog button that passes the captured dialog, SellerWhiteLabelActivity and
 * flag to SellerWhiteLabelActivity.confirmStoreChange.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.sellerWhiteLabel;

import android.view.View;

import br.com.mibevel.utils.ui.dialog.MibevelDialog;

public final class SellerDialogClickListener implements View.OnClickListener {
    public final MibevelDialog dialog;
    public final SellerWhiteLabelActivity activity;
    public final boolean flag;

    public SellerDialogClickListener(MibevelDialog dialog, SellerWhiteLabelActivity activity, boolean flag) {
        this.dialog = dialog;
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public final void onClick(View view) {
        // The flag is fixed at construction, so each flag value needs its own listener instance.
        SellerWhiteLabelActivity.confirmStoreChange(dialog, activity, flag);
    }
}
