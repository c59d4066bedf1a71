/*
 * Shows one shopping list decoded from the launching intent and loads its detail through
 * ShoppingListService into the adapter. The total label is kept in step with select-all and with
 * the adapter's callbacks. Both ways of adding to the cart end in onCheckoutItemsReady, which
 * refuses an empty selection before CartManager is called. listType and loadList are package-level
 * hooks, so a subclass can change the adapter mode and the detail request while reusing
 * detailCallback.
 */
package br.com.mibevel.base;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.shoppinglist2.ShoppingListCallback;
import app.shoppinglist2.ShoppingListService;
import app.util.JsonResponseCallback;

import br.com.mibevel.base.adapter.ShoppingListAdapter;
import br.com.mibevel.cart.manager.CartManager;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.GenericParameters;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.ShoppingList;
import br.com.mibevel.utils.base.ClientUtils;
import br.com.mibevel.utils.ui.MibevelBaseActivity;
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import product.seller.ProductSkuHelper;

/**
 * One of the client's shopping lists, opened by ShoppingListsFragment with the list as JSON in the
 * "SHOPPING_LIST" extra: its products (loaded from the list's detail) with their quantities, the
 * total of the selected ones, and those sent to the cart. Quantity changes go back to the list.
 * Written from its callers: the lists fragment and ShoppingListAdapter's listener.
 */
public class ShoppingListClientActivity extends MibevelBaseActivity implements ShoppingListAdapter.ShoppingListAdapterListener {
    ShoppingList shoppingList;
    ShoppingListAdapter adapter;
    private CheckBox selectAll;
    private TextView totalText;

    /**
     * Package access lets subclasses pass it to their own detail request. It closes the loading
     * dialog opened in onCreate and turns a null product list into an empty one.
     */
    final ShoppingListCallback detailCallback = new ShoppingListCallback() {
        @Override
        public void onSuccess(@NonNull ShoppingList list) {
            dismissLoadingDialog();
            adapter.setProducts(list.getProducts() != null ? list.getProducts() : new ArrayList<>());
            showTotal();
        }

        @Override
        public void returnError(@NonNull MibevelError mibevelError) {
            dismissLoadingDialog();
            showError(mibevelError);
        }
    };

    /**
     * A successful save changes nothing on screen; only a failure is reported.
     */
    private final ShoppingListCallback updateCallback = new ShoppingListCallback() {
        @Override
        public void onSuccess(@NonNull ShoppingList list) {
        }

        @Override
        public void returnError(@NonNull MibevelError mibevelError) {
            showError(mibevelError);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_list);
        setDisplayHomeAsUpEnabled(true);
        // The extra must hold a ShoppingList's JSON. Without it, Gson's fromJson returns null and
        // getName throws on the next line.
        shoppingList = new Gson().fromJson(getIntent().getStringExtra("SHOPPING_LIST"), ShoppingList.class);
        setTitle(shoppingList.getName());
        // listType here and loadList below are called during onCreate, so a subclass override is
        // already in effect before the subclass's own onCreate body runs.
        adapter = new ShoppingListAdapter(this, listType());
        RecyclerView products = findViewById(R.id.shopping_list_products);
        products.setLayoutManager(new LinearLayoutManager(this));
        products.setAdapter(adapter);
        totalText = findViewById(R.id.shopping_list_total);
        selectAll = findViewById(R.id.shopping_list_select_all);
        // The checkbox's new state is passed to the adapter's selectAll, then the total is read
        // again from the adapter.
        selectAll.setOnClickListener(v -> {
            adapter.selectAll(selectAll.isChecked());
            showTotal();
        });
        findViewById(R.id.shopping_list_add_to_cart).setOnClickListener(v -> onCheckoutItemsReady(adapter.getCartItems()));
        // The loading dialog opened here is closed by detailCallback whether the request succeeds
        // or fails.
        showLoadingDialog();
        loadList(listParameters());
    }

    ShoppingListAdapter.ShoppingListEnum listType() {
        return ShoppingListAdapter.ShoppingListEnum.Client;
    }

    void loadList(GenericParameters parameters) {
        ShoppingListService.getInstance().getDetail(parameters, detailCallback);
    }

    private GenericParameters listParameters() {
        GenericParameters parameters = new GenericParameters();
        parameters.setId(shoppingList.getId());
        // With no client signed in, the request goes out with a null token instead of failing
        // here.
        parameters.setClientToken(ClientUtils.get() != null ? ClientUtils.get().getToken() : null);
        return parameters;
    }

    private void showTotal() {
        totalText.setText(getString(R.string.shopping_list_total, CurrencyFormatter.formatCurrency(adapter.getSelectedTotal())));
    }

    /**
     * Called by the adapter when the selection changes. The select-all box copies the flag it
     * reports, and the total follows.
     */
    @Override
    public void onSelectionChanged(boolean selected) {
        selectAll.setChecked(selected);
        showTotal();
    }

    /** The cart items go to the session's cart. */
    @Override
    public void onCheckoutItemsReady(ArrayList cartItems) {
        // An empty selection only shows a toast: no loading dialog is opened and CartManager is
        // not called.
        if (cartItems.isEmpty()) {
            Toast.makeText(this, R.string.shopping_list_nothing_selected, Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog();
        // The returned cart is not used; a toast confirms the addition and an error goes to
        // showError.
        CartManager.INSTANCE.addProducts(cartItems, new JsonResponseCallback<Cart>(Cart.class) {
            @Override
            public void onSuccess(Cart cart) {
                dismissLoadingDialog();
                Toast.makeText(ShoppingListClientActivity.this, R.string.shopping_list_added_to_cart, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(@NonNull MibevelError error) {
                dismissLoadingDialog();
                showError(error);
            }
        });
    }

    /** The changed quantities are saved in the list. */
    @Override
    public void onProductsChanged(List<Product> changedProducts) {
        // Reuses the list id and client token, adding only the products the adapter reports as
        // changed.
        GenericParameters parameters = listParameters();
        parameters.setProducts(changedProducts);
        ShoppingListService.getInstance().updateProduct(parameters, updateCallback);
    }

    /** A row's cart button: the product (its default SKU, the list's quantity) goes to the cart. */
    @Override
    public void addToCart(ArrayList<Product> products) {
        ArrayList<CartItem> items = new ArrayList<>();
        for (Product product : products) {
            // Each product is turned into a cart item with its default SKU and the list's
            // quantity. The items then take the same path, and the same empty check, as the bottom
            // button.
            items.add(CartManager.buildCartItem(product, ProductSkuHelper.INSTANCE.selectDefaultSku(product), product.getQuantity()));
        }
        onCheckoutItemsReady(items);
    }
}
