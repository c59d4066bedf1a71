/*
 * Click handler for one address row. On click it takes the listener held by ClientAddressAdapter
 * and asks that screen to edit the address captured when the row was bound.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

import br.com.mibevel.base.ProfileActivity;
import br.com.mibevel.provider.model.ClientAddress;

final class AddressClickListener implements View.OnClickListener {
    final ClientAddress address;
    final ClientAddressAdapter adapter;

    AddressClickListener(ClientAddressAdapter adapter, ClientAddress address) {
        this.adapter = adapter;
        this.address = address;
    }

    @Override
    public final void onClick(View it) {
        // The listener is read from the adapter on each click rather than stored here, so the
        // current value of the adapter's field is used.
        ClientAddressAdapter.AddressListener addressListener = this.adapter.listener;
        ((ProfileActivity) addressListener).editAddress(this.address);
    }
}
