/*
 * Item-click handler that runs CheckoutProfileEcuadorFragment.hideKeyboardAndSubmitEmail whichever
 * item is chosen.
 */
package br.com.mibevel.checkout.presentation.profile;

import android.view.View;
import android.widget.AdapterView;

public final class EcuadorProfileItemClickListener implements AdapterView.OnItemClickListener {
    public final CheckoutProfileEcuadorFragment fragment;

    public EcuadorProfileItemClickListener(CheckoutProfileEcuadorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // position and id are not read, so the chosen item itself is not passed on.
        CheckoutProfileEcuadorFragment.hideKeyboardAndSubmitEmail(fragment);
    }
}
