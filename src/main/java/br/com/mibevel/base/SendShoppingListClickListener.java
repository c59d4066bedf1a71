/*
 * Click listener for a dialog that saves the activity's shopping list when a client token is
 * available. It builds request parameters from the list name, the adapter's products and the
 * token. It then asks the shopping list service to create the list, with results going to the
 * activity's notifyCallback.
 */
package br.com.mibevel.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.shoppinglist2.ShoppingListService;
import br.com.mibevel.provider.model.GenericParameters;
import br.com.mibevel.utils.base.ClientUtils;
import br.com.mibevel.utils.ui.dialog.MibevelDialog;

final class SendShoppingListClickListener implements View.OnClickListener {
    private final ShoppingListStoreActivity activity;
    private final MibevelDialog dialog;

    SendShoppingListClickListener(ShoppingListStoreActivity shoppingListStoreActivity, MibevelDialog mibevelDialog) {
        this.activity = shoppingListStoreActivity;
        this.dialog = mibevelDialog;
    }

    @Override
    public final void onClick(View v) {
        // A missing client or an empty token skips the request and falls through to the toast, and
        // the dialog stays open.
        if (ClientUtils.get() != null && !TextUtils.isEmpty(ClientUtils.get().getToken())) {
            this.activity.showLoadingDialog();
            GenericParameters params = new GenericParameters();
            params.setName(this.activity.shoppingList.getName());
            params.setProducts(this.activity.adapter.getProducts());
            params.setClientToken(ClientUtils.get().getToken());
            ShoppingListService.getInstance().createList(params, this.activity.notifyCallback);
            // The dialog closes only after the request has been handed off; the return keeps the
            // toast from showing.
            this.dialog.dismiss();
            return;
        }
        // Long toast built from a string resource, shown when no token is available.
        Toast.makeText(this.activity, this.activity.getString(2131886666), Toast.LENGTH_LONG).show();
    }
}
