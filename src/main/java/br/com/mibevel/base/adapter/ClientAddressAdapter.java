/*
 * Lists a client's addresses with one text row each. Every bind attaches a fresh click and
 * long-click handler that capture that row's address and reach back to this adapter for the
 * listener.
 */
package br.com.mibevel.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.ClientAddress;

import java.util.ArrayList;
import java.util.List;

public final class ClientAddressAdapter extends RecyclerView.Adapter {
    /**
     * Must be non-null, since getItemCount reads its size without a check.
     */
    private List<? extends ClientAddress> addresses;
    /**
     * Package-visible so the row click handlers can read it.
     */
    AddressListener listener;

    /**
     * What the screen does with a row: a click edits the address, a long click asks to delete it.
     * The click listeners cast it to ProfileActivity to reach these.
     */
    public interface AddressListener {
        void editAddress(ClientAddress clientAddress);

        void confirmDeleteAddress(@NonNull ClientAddress clientAddress);
    }

    public final class AddressViewHolder extends RecyclerView.ViewHolder {
        private TextView addressView;

        public AddressViewHolder(View view) {
            super(view);
            this.addressView = (TextView) view.findViewById(R.id.addressView);
        }
    }

    public ClientAddressAdapter(ArrayList<ClientAddress> addresses, AddressListener listener) {
        this.addresses = addresses;
        this.listener = listener;
    }

    /**
     * Only swaps the reference; the caller has to notify the adapter for the rows to redraw.
     */
    public final void setAddresses(List<? extends ClientAddress> addresses) {
        this.addresses = addresses;
    }

    @Override
    public final int getItemCount() {
        return this.addresses.size();
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View addressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false);
        return new AddressViewHolder(addressView);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The handlers below keep this address object, so a bound row edits or deletes it until
        // the row is bound again, even after setAddresses.
        ClientAddress address = (ClientAddress) this.addresses.get(position);
        AddressViewHolder viewHolder = (AddressViewHolder) holder;
        viewHolder.addressView.setText(address.getStringAddress());
        // New handlers are made on each bind because a reused holder may now show a different
        // address.
        viewHolder.itemView.setOnClickListener(new AddressClickListener(this, address));
        viewHolder.itemView.setOnLongClickListener(new AddressLongClickListener(this, address));
    }
}
