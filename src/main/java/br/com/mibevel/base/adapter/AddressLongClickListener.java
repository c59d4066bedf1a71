/*
 * Long-click handler for one address row. It asks the adapter's listener, as a ProfileActivity, to
 * confirm deleting the address captured when the row was bound.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

import br.com.mibevel.base.ProfileActivity;
import br.com.mibevel.provider.model.ClientAddress;

final class AddressLongClickListener implements View.OnLongClickListener {
    final ClientAddress address;
    final ClientAddressAdapter adapter;

    AddressLongClickListener(ClientAddressAdapter adapter, ClientAddress address) {
        this.adapter = adapter;
        this.address = address;
    }

    @Override
    public final boolean onLongClick(View it) {
        ClientAddressAdapter.AddressListener addressListener = this.adapter.listener;
        ((ProfileActivity) addressListener).confirmDeleteAddress(this.address);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
