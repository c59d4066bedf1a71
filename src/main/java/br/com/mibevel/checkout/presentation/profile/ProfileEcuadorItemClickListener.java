/*
 * Item-click handler reused by two screens: the captured position decides whether the untyped
 * target is a CheckoutProfileEcuadorFragment or an EditClientEcuadorActivity, and the selection
 * goes to that screen's onDocumentTypeSelected.
 */
package br.com.mibevel.checkout.presentation.profile;

import android.view.View;
import android.widget.AdapterView;

import br.com.mibevel.client.presentation.edit.EditClientEcuadorActivity;

public final class ProfileEcuadorItemClickListener implements AdapterView.OnItemClickListener {
    public final int position;
    /**
     * Held as Object and cast only at click time, so it must match the type position implies, or
     * the cast throws ClassCastException.
     */
    public final Object target;

    public ProfileEcuadorItemClickListener(Object target, int position) {
        this.position = position;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int index, long id) {
        // The captured position picks the route, while the clicked index is forwarded; only the
        // fragment route also gets the clicked view.
        switch (position) {
            case 0:
                CheckoutProfileEcuadorFragment.onDocumentTypeSelected((CheckoutProfileEcuadorFragment) target, parent, view, index);
                return;
            default:
                EditClientEcuadorActivity.onDocumentTypeSelected((EditClientEcuadorActivity) target, parent, index);
                return;
        }
    }
}
