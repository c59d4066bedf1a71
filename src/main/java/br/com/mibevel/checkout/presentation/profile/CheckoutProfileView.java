/*
 * Declares what a checkout profile screen must offer: filling and clearing client data, toggling
 * editability, the checkbox, loading, visibility and the save and next buttons, switching between
 * address and registration forms, listing states and showing an email error.
 */
package br.com.mibevel.checkout.presentation.profile;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;
import app.ui.activity.ToastView;

import br.com.mibevel.checkout.presentation.base.CheckoutLoadingView;
import br.com.mibevel.provider.model.ClientData;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CheckoutProfileView extends CheckoutLoadingView, LoadingView, ErrorView, ToastView {

    void fillClientData(ClientData clientData);

    void setEditable(boolean b);

    void setCheckboxChecked(boolean b);

    void clearForm();

    void showEmailError(@NotNull String error);

    /**
     * setLoading takes an explicit boolean, beside whatever loading calls the inherited
     * LoadingView declares.
     */
    void setLoading(boolean b);

    void setVisible(boolean b);

    void setSaveEnabled(boolean b);

    void showAddressForm();

    void showRegistrationForm();

    void showStates(@NotNull List<String> strings);

    void setNextEnabled(boolean b);
}
