/*
 * Handles a click on a navigation menu row. It names the redirect after its type and ignores the
 * click when the current activity was already opened by that redirect, except for Home. It logs an
 * analytics event for one particular external link, and otherwise hands the redirect to the
 * adapter's listener.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

import br.com.mibevel.provider.model.CustomMenuItem;
import br.com.mibevel.provider.model.Redirect;

import analytics.AnalyticsHub;

final class MenuItemClickListener implements View.OnClickListener {
    final NavigationMenuAdapter adapter;
    final CustomMenuItem item;

    MenuItemClickListener(NavigationMenuAdapter adapter, CustomMenuItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Redirect redirect = item.getRedirect();
        int type = item.getRedirect().getType();
        // The title is set before the early return, so even an ignored click updates it.
        redirect.setTitle(Redirect.RedirectType.getRedirectTypeValue(type));
        NavigationMenuAdapter.RedirectClickListener listener = adapter.listener;
        // Skip the screen that is already open, except for Home
        if ((item.getRedirect().getType() != Redirect.RedirectType.Home) && (adapter.activity.isOpenByThatRedirect(item.getRedirect()))) {
            return;
        }
        // An ExternalUrl redirect to this content URL also logs an analytics event before navigating.
        if (item.getRedirect().getType() == Redirect.RedirectType.ExternalUrl && item.getRedirect().getContentUrl().equals("https://loyalty.store.example/")) {
            AnalyticsHub.INSTANCE.trackEvent("af_cartao");
        }
        listener.onRedirectClick(item.getRedirect());
    }
}
