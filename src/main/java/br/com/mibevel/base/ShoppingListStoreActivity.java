package br.com.mibevel.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.shoppinglist2.ShoppingListCallback;
import app.shoppinglist2.ShoppingListService;

import br.com.mibevel.base.adapter.ShoppingListAdapter;
import br.com.mibevel.provider.model.GenericParameters;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ShoppingList;
import br.com.mibevel.utils.ui.dialog.MibevelDialog;

/**
 * One of the store's shopping lists, opened by ShoppingListStoreFragment with the list as JSON in
 * the "SHOPPING_LIST" extra: the store's products, sent to the cart as on the client's lists, or
 * saved as a list of the client's own (SendShoppingListClickListener, answered on notifyCallback).
 * Written from its callers.
 */
public class ShoppingListStoreActivity extends ShoppingListClientActivity {

    final ShoppingListCallback notifyCallback = new ShoppingListCallback() {
        @Override
        public void onSuccess(@NonNull ShoppingList list) {
            dismissLoadingDialog();
            Toast.makeText(ShoppingListStoreActivity.this, getString(R.string.shopping_list_saved, list.getName()), Toast.LENGTH_LONG).show();
        }

        @Override
        public void returnError(@NonNull MibevelError mibevelError) {
            dismissLoadingDialog();
            showError(mibevelError);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View save = findViewById(R.id.shopping_list_save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(v -> {
            MibevelDialog dialog = new MibevelDialog(this, MibevelDialog.Type.INFORMATION);
            dialog.setTitle(R.string.shopping_list_save);
            dialog.setMessageRes(R.string.shopping_list_save_message);
            dialog.setPositiveButtonListener(new SendShoppingListClickListener(this, dialog));
            dialog.setSecondaryButtonListener(button -> dialog.dismiss());
            dialog.show();
        });
    }

    @Override
    ShoppingListAdapter.ShoppingListEnum listType() {
        return ShoppingListAdapter.ShoppingListEnum.Store;
    }

    @Override
    void loadList(GenericParameters parameters) {
        ShoppingListService.getInstance().getStoreDetail(parameters, detailCallback);
    }
}
