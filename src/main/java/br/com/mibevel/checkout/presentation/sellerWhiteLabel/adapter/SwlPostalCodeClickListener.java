/*
 * Click handler that passes the adapter, a row position and a StoreModel, all captured at
 * construction, to SwlOthersPostalCodeAdapter.onStoreClicked.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.adapter;

import app.model.postalcode.StoreModel;

import android.view.View;

public final class SwlPostalCodeClickListener implements View.OnClickListener {
    public final SwlOthersPostalCodeAdapter adapter;
    public final int position;
    public final StoreModel seller;

    public SwlPostalCodeClickListener(SwlOthersPostalCodeAdapter adapter, int position, StoreModel seller) {
        this.adapter = adapter;
        this.position = position;
        this.seller = seller;
    }

    @Override
    public final void onClick(View view) {
        // The clicked View is ignored; position and seller are the values fixed when this listener
        // was built.
        SwlOthersPostalCodeAdapter.onStoreClicked(adapter, position, seller);
    }
}
