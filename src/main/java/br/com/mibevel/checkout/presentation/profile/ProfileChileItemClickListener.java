/*
 * Item-click handler that calls CheckoutProfileChileFragment.onEmailDone for the captured fragment
 * on any list selection.
 */
package br.com.mibevel.checkout.presentation.profile;

import android.view.View;
import android.widget.AdapterView;

public final class ProfileChileItemClickListener implements AdapterView.OnItemClickListener {
    public final CheckoutProfileChileFragment fragment;

    public ProfileChileItemClickListener(CheckoutProfileChileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The selection's position and id are dropped; only the fragment reaches onEmailDone.
        CheckoutProfileChileFragment.onEmailDone(fragment);
    }
}
