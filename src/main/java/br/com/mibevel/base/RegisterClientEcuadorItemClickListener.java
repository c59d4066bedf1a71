/*
 * Item click listener that forwards the adapter view and the clicked position to a static handler
 * on the registration activity it wraps.
 */
package br.com.mibevel.base;

import android.view.View;
import android.widget.AdapterView;

public final class RegisterClientEcuadorItemClickListener implements AdapterView.OnItemClickListener {
    public final RegisterClientEcuadorActivity activity;

    public RegisterClientEcuadorItemClickListener(RegisterClientEcuadorActivity registerClientEcuadorActivity) {
        this.activity = registerClientEcuadorActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int index, long id) {
        // The clicked row view and the row id are dropped; only the index reaches the handler.
        RegisterClientEcuadorActivity.handleItemClick(this.activity, adapterView, index);
    }
}
