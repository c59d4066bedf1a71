/*
 * Click listener that opens the phone dialler, filled in with the number shown in a store location
 * row.
 */
package br.com.mibevel.base.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DialPhoneClickListener implements View.OnClickListener {
    private final StoreLocationAdapter adapter;
    private final StoreLocationAdapter.StoreLocationViewHolder holder;

    DialPhoneClickListener(StoreLocationAdapter storeLocationAdapter, StoreLocationAdapter.StoreLocationViewHolder storeLocationViewHolder) {
        this.adapter = storeLocationAdapter;
        this.holder = storeLocationViewHolder;
    }

    @Override
    public final void onClick(View v) {
        // ACTION_DIAL only fills in the dialler and places no call. The number is read from the
        // holder's contact view when clicked, so it reflects that holder's latest bind.
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + this.holder.contact.getText().toString()));
        this.adapter.context.startActivity(intent);
    }
}
