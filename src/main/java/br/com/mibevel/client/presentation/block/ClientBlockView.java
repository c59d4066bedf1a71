/*
 * Display callbacks for showing one client, clearing the form, or showing a text message.
 */
package br.com.mibevel.client.presentation.block;

import br.com.mibevel.provider.model.ClientData;

import org.jetbrains.annotations.NotNull;

public interface ClientBlockView {
    void showClient(@NotNull ClientData client);
    void clearForm();
    void showMessage(@NotNull String message);
}
