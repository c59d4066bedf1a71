/*
 * Click handler that calls SellerWhiteLabelActivity.proceedWithPostalCode with the captured
 * activity and flag.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.sellerWhiteLabel;

import android.view.View;

public final class SellerWhiteLabelClickListener implements View.OnClickListener {
    public final SellerWhiteLabelActivity activity;
    public final boolean flag;

    public SellerWhiteLabelClickListener(SellerWhiteLabelActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public final void onClick(View view) {
        // The flag cannot change after construction, and the clicked View is unused.
        SellerWhiteLabelActivity.proceedWithPostalCode(activity, flag);
    }
}
