/*
 * Click handler shared by two actions of CheckoutProfileEcuadorFragment, picked by the position
 * captured at construction.
 */
package br.com.mibevel.checkout.presentation.profile;

import android.view.View;

public final class EcuadorProfileClickListener implements View.OnClickListener {
    public final int position;
    public final CheckoutProfileEcuadorFragment fragment;

    public EcuadorProfileClickListener(CheckoutProfileEcuadorFragment fragment, int position) {
        this.position = position;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Position 0 calls onNextClicked; every other value, negatives included, calls
        // showEmailDropDown, so a new action needs its own case above default.
        switch (position) {
            case 0:
                CheckoutProfileEcuadorFragment.onNextClicked(fragment);
                return;
            default:
                CheckoutProfileEcuadorFragment.showEmailDropDown(fragment);
                return;
        }
    }
}
