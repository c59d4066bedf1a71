/*
 * Click listener that starts SellerWhiteLabelActivity from the home activity with the boolean
 * extra CHOOSE_ANOTHER_STORE set to true.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.view.View;

import br.com.mibevel.checkout.presentation.sellerWhiteLabel.choose.sellerWhiteLabel.SellerWhiteLabelActivity;
import br.com.mibevel.checkout.presentation.sellerWhiteLabel.manager.SellerWhiteLabelRepository;

final class OpenSellerStoreClickListener implements View.OnClickListener {
    private final HomeActivity activity;

    OpenSellerStoreClickListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.getContext(), SellerWhiteLabelActivity.class);
        SellerWhiteLabelRepository repository = SellerWhiteLabelRepository.INSTANCE;
        // The key must match the one the started activity reads; renaming it here alone would lose
        // the flag.
        intent.putExtra("CHOOSE_ANOTHER_STORE", true);
        activity.startActivity(intent);
    }
}
