package br.com.mibevel.base;

import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.MibevelError;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import mibevel.client.api.ClientDataCallback;

import org.jetbrains.annotations.NotNull;

final class ClientValidationCallback implements ClientDataCallback {
    final LoginActivity activity;

    ClientValidationCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClientDataLoaded(@NotNull ClientData clientData) {
        // Closes the Facebook session whichever branch follows (there is none where the login
        // screen never set up the Facebook SDK, as onResume also checks).
        if (FacebookSdk.isInitialized())
            LoginManager.getInstance().logOut();
        // A validated client logs in directly. Otherwise the external account is sent to be bound
        // first.
        if (clientData.isValidated()) {
            activity.setClient(clientData, false);
        } else {
            LoginActivity.openBindExternalUser(activity, clientData);
        }
    }

    @Override
    public final void returnError(@NotNull MibevelError mibevelError) {
        activity.dismissLoadingDialog();
        activity.showError(mibevelError);
    }
}
