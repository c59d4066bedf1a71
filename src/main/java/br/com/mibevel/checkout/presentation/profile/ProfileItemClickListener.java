/*
 * Item-click handler whose captured position selects between CheckoutProfileFragment.onEmailSubmit
 * and ClientAddressChileActivity.showLayoutIfFilled, casting the untyped target to match.
 */
package br.com.mibevel.checkout.presentation.profile;

import android.view.View;
import android.widget.AdapterView;

import br.com.mibevel.client.presentation.address.ClientAddressChileActivity;

public final class ProfileItemClickListener implements AdapterView.OnItemClickListener {
    public final int position;
    public final Object target;

    public ProfileItemClickListener(Object target, int position) {
        this.position = position;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int index, long id) {
        // Position 0 requires target to be a CheckoutProfileFragment, any other value a
        // ClientAddressChileActivity; a mismatch throws ClassCastException. The clicked index is
        // unused.
        switch (position) {
            case 0:
                CheckoutProfileFragment.onEmailSubmit((CheckoutProfileFragment) target);
                return;
            default:
                ClientAddressChileActivity.showLayoutIfFilled((ClientAddressChileActivity) target);
                return;
        }
    }
}
