/*
 * Click listener that asks the SalesChannelFacade singleton to log off the sales channel, passing
 * the home activity it was created with.
 */
package br.com.mibevel.base;

import android.view.View;

import sales.channel.SalesChannelFacade;

final class LogoffSalesChannelClickListener implements View.OnClickListener {
    private final HomeActivity activity;

    LogoffSalesChannelClickListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(View v) {
        SalesChannelFacade.INSTANCE.logoffSalesChannel(this.activity);
    }
}
