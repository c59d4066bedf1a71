/*
 * Item-click handler that calls ClientAddressEcuadorActivity.selectPredictionFromText whenever any
 * item is chosen.
 */
package br.com.mibevel.client.presentation.address;

import android.view.View;
import android.widget.AdapterView;

public final class EcuadorAddressItemClickListener implements AdapterView.OnItemClickListener {
    public final ClientAddressEcuadorActivity activity;

    public EcuadorAddressItemClickListener(ClientAddressEcuadorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Neither the position nor the id is passed on; the activity receives only itself.
        ClientAddressEcuadorActivity.selectPredictionFromText(activity);
    }
}
