/*
 * Handles the answer to a cart request made from CheckoutResumeFragment. Every success is first
 * reported to AnalyticsHub under listName. A cart that carries messages is stored through the
 * fragment's cartManager, and its first message is shown in an error dialog. Dismissing that
 * dialog returns focus and the soft keyboard to employeeCodeInput. A cart without messages, and
 * every error, is passed on to the fragment's employee cart callback, so those cases take the same
 * path as that callback's own results.
 */
package app.shoppinglist;

import android.content.DialogInterface;

import analytics.AnalyticsHub;

import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.utils.ui.dialog.MibevelDialog;

import cart.service.CartCallback;

import br.com.mibevel.base.utils.MibevelUtils;

import org.jetbrains.annotations.NotNull;

final class CartResultCallback implements CartCallback {
    final String listName;
    final CheckoutResumeFragment fragment;

    CartResultCallback(CheckoutResumeFragment fragment, String listName) {
        this.fragment = fragment;
        this.listName = listName;
    }

    @Override
    public final void onSuccess(@NotNull Cart cart) {
        // Tracking runs before the message check, so both the dialog path and the forwarding path
        // are counted.
        AnalyticsHub.INSTANCE.trackEvent(listName);
        // A null or empty message list means the cart is accepted as is and skips straight to the
        // forwarding line.
        if (cart.getMessages() != null && cart.getMessages().size() > 0) {
            fragment.dismissLoadingDialog();
            // The cart is stored before the dialog opens, so the cart manager already holds the
            // messaged cart while the user reads the error.
            fragment.cartManager.updateCart(cart);
            // Only index 0 is shown. With two messages, the first opens the dialog and the second
            // stays in the list.
            MibevelError mibevelError = cart.getMessages().get(0);
            MibevelDialog mibevelDialog = new MibevelDialog(fragment.getContext(), MibevelDialog.Type.ERROR);
            mibevelDialog.setTitleText(mibevelError.getMessage());
            mibevelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    fragment.employeeCodeInput.requestFocus();
                    MibevelUtils.showSoftKeyboard(fragment.getContext(), fragment.employeeCodeInput);
                }
            });
            // Removes the shown message from the cart's own list. A list of two messages leaves
            // one after this call.
            cart.getMessages().remove(0);
            mibevelDialog.show();
            // Returning here means a cart with messages never reaches the employee cart callback.
            return;
        }
        this.fragment.getEmployeeCartCallback().onSuccess(cart);
    }

    /** Errors go straight to employeeCartCallback. */
    @Override
    public final void returnError(@NotNull MibevelError mibevelError) {
        this.fragment.getEmployeeCartCallback().returnError(mibevelError);
    }
}
