/*
 * Handles the reply to saving an address from RegisterAddressSalesChannelActivity. Both outcomes
 * close the loading dialog. A non-empty success message appears in a success dialog, and
 * dismissing that dialog finishes the activity with RESULT_OK. An error goes to the activity's
 * showError.
 */
package br.com.mibevel.base;

import android.text.TextUtils;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.utils.ui.dialog.MibevelDialog;
import mibevel.client.api.CorporateClientCallback;

import org.jetbrains.annotations.NotNull;

final class AddressSaveCallback implements CorporateClientCallback {
    final RegisterAddressSalesChannelActivity activity;

    @Override
    public final void returnSuccess(@NotNull String successMessage) {
        this.activity.dismissLoadingDialog();
        // A null or empty message shows no dialog, so this callback then leaves the activity open.
        if (!TextUtils.isEmpty(successMessage)) {
            MibevelDialog mibevelDialog = new MibevelDialog(this.activity, MibevelDialog.Type.SUCCESS);
            mibevelDialog.setTitleText(this.activity.getString(R.string.title_dialog_success));
            mibevelDialog.setMessageText(successMessage);
            mibevelDialog.setPositiveButtonTextRes(android.R.string.ok);
            // The activity stays open while the dialog is visible and ends only after the user
            // leaves it.
            mibevelDialog.setOnDismissListener(new FinishOnDismissListener(this.activity));
            mibevelDialog.show();
        }
    }

    @Override
    public final void returnError(@NotNull MibevelError error) {
        this.activity.dismissLoadingDialog();
        this.activity.showError(error);
    }

    AddressSaveCallback(RegisterAddressSalesChannelActivity registerAddressSalesChannelActivity) {
        this.activity = registerAddressSalesChannelActivity;
    }
}
