/*
 * Receives the result of an address lookup for RegisterAddressSalesChannelActivity. Both outcomes
 * close the loading dialog first; a loaded address is then written into the activity's form, and
 * an error is passed to the activity's showError.
 */
package br.com.mibevel.base;

import br.com.mibevel.provider.model.ClientAddress;
import br.com.mibevel.provider.model.MibevelError;
import mibevel.client.api.ClientAddressCallback;

import org.jetbrains.annotations.NotNull;

final class AddressLoadCallback implements ClientAddressCallback {
    /**
     * The callback keeps the activity reachable for as long as the callback itself is held.
     */
    final RegisterAddressSalesChannelActivity activity;

    AddressLoadCallback(RegisterAddressSalesChannelActivity registerAddressSalesChannelActivity) {
        this.activity = registerAddressSalesChannelActivity;
    }

    @Override
    public final void onAddressLoaded(@NotNull ClientAddress clientAddress) {
        this.activity.dismissLoadingDialog();
        this.activity.fillAddress(clientAddress);
    }

    @Override
    public final void returnError(@NotNull MibevelError error) {
        this.activity.dismissLoadingDialog();
        this.activity.showError(error);
    }
}
