package br.com.mibevel.client.presentation.edit;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;
import app.ui.activity.ToastView;
import br.com.mibevel.provider.model.ClientData;

import org.jetbrains.annotations.NotNull;

/**
 * Client editing screen; every client it is passed must be non-null.
 */
public interface EditClientView extends LoadingView, ErrorView, ToastView {
    void closeScreen();
    void showClientImage(@NotNull ClientData client);
    void showClient(@NotNull ClientData client);
    void onClientSaved(@NotNull ClientData client);
}
