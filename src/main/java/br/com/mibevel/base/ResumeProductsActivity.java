/*
 * Lists cart items with CartItemAdapter in a RecyclerView. Items come from the "CartItems" JSON
 * extra when present. Otherwise they come from the current cart: with "isGift" true, the selected
 * items of every gift; with it false, the cart items not flagged as gifts. The gift flag also
 * picks the title and analytics screen and is passed to the adapter.
 */
package br.com.mibevel.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsHub;
import br.com.mibevel.base.adapter.CartItemAdapter;
import br.com.mibevel.base.utils.CartMessageActivity;
import br.com.mibevel.cart.manager.CartManager;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.Gift;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ResumeProductsActivity extends CartMessageActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_products);
        setDisplayHomeAsUpEnabled(true);

        List<CartItem> items = null;
        boolean isGift = false;

        if (getIntent() != null) {
            isGift = getIntent().getBooleanExtra("isGift", false);

            if (getIntent().hasExtra("CartItems")) {
                // CartItemListToken supplies the List<CartItem> type; if the extra holds a null
                // string Gson returns null, which falls through to the cart below.
                items = new Gson().fromJson(getIntent().getStringExtra("CartItems"), new CartItemListToken().getType());
            }
        }

        // Reached when there is no extra or it parsed to null.
        if (items == null) {
            if (isGift) {
                items = new ArrayList<>();

                for (Gift gift : CartManager.instance.getCart().getGifts()) {
                    for (CartItem item : gift.getAvailableItems()) {
                        // Only items marked selected are shown; a gift with no selected item adds
                        // nothing.
                        if (item.isSelected()) {
                            items.add(item);
                        }
                    }
                }
            } else {
                items = new ArrayList<>();

                for (CartItem item : CartManager.instance.getCart().getItems()) {
                    // Items flagged as gifts are left out of the normal listing.
                    if (!item.isGift()) {
                        items.add(item);
                    }
                }
            }
        }

        if (isGift) {
            setTitle(getResources().getString(R.string.free_title));
            AnalyticsHub.INSTANCE.registerActivity(this);
            AnalyticsHub.INSTANCE.trackScreen(this, getString(R.string.free_screen));
        } else {
            // A "ScreenTitleExtra" title replaces the default detail title whenever it is present.
            setTitle(getIntent() != null && getIntent().hasExtra("ScreenTitleExtra") ? getIntent().getStringExtra("ScreenTitleExtra") : getResources().getString(R.string.detail_products_title));
            AnalyticsHub.INSTANCE.registerActivity(this);
            AnalyticsHub.INSTANCE.trackScreen(this, getString(R.string.resume_products_screen));
        }

        RecyclerView rvItems = findViewById(R.id.rv_resume_products);
        // Fixed size means adapter updates never change the RecyclerView's own dimensions.
        rvItems.setHasFixedSize(true);
        rvItems.setLayoutManager(new LinearLayoutManager(this));

        CartItemAdapter adapter = new CartItemAdapter(this, items, isGift);

        rvItems.setAdapter(adapter);
    }
}
