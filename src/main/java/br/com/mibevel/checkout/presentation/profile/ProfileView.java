/*
 * Declares a profile screen that shows NotNull client data or an error string, plus an init step.
 */
package br.com.mibevel.checkout.presentation.profile;

import br.com.mibevel.provider.model.ClientData;

import org.jetbrains.annotations.NotNull;

public interface ProfileView {
    void showClientData(@NotNull ClientData clientData);

    void showClientError(@NotNull String error);

    void init();
}
