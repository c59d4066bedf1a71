/*
 * Item-click handler that forwards the clicked position to
 * ClientAddressChileActivity.onRegionSelected.
 */
package br.com.mibevel.client.presentation.address;

import android.view.View;
import android.widget.AdapterView;

public final class ClientAddressItemClickListener implements AdapterView.OnItemClickListener {
    public final ClientAddressChileActivity activity;

    public ClientAddressItemClickListener(ClientAddressChileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The live clicked position is passed, not one captured at construction; id is ignored.
        ClientAddressChileActivity.onRegionSelected(activity, position);
    }
}
