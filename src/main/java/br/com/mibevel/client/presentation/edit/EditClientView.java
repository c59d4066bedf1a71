package br.com.mibevel.client.presentation.edit;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;
import app.ui.activity.ToastView;
import br.com.mibevel.provider.model.ClientData;

import org.jetbrains.annotations.NotNull;

/**
 * Client editing screen; every client passed to save, update or delete must be non-null.
 */
public interface EditClientView extends LoadingView, ErrorView, ToastView {
    void showProgress();
    void saveClient(@NotNull ClientData client);
    void updateClient(@NotNull ClientData client);
    void deleteClient(@NotNull ClientData client);
}
