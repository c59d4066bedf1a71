/*
 * Click listener that opens a geo: URI for a store location, so that a map app can show it.
 */
package br.com.mibevel.base.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import br.com.mibevel.provider.model.StoreLocation;

import java.util.Locale;

final class OpenMapClickListener implements View.OnClickListener {
    private final StoreLocationAdapter adapter;
    private final StoreLocation location;

    OpenMapClickListener(StoreLocationAdapter adapter, StoreLocation location) {
        this.adapter = adapter;
        this.location = location;
    }

    @Override
    public final void onClick(View v) {
        // Locale.ENGLISH keeps a dot as the decimal separator, and %f prints six decimals. For
        // example, -23.5, -46.6 named Store becomes
        // geo:-23.500000,-46.600000?q=-23.500000,-46.600000(Store).
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f(%s)", new Object[]{this.location.getLatitude(), this.location.getLongitude(), this.location.getLatitude(), this.location.getLongitude(), this.location.getName()})));
        this.adapter.context.startActivity(intent);
    }
}
