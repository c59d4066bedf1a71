/*
 * Lets the user pick gift items for the current cart and sends them to the cart service. onCreate
 * builds a GiftAdapter from the gifts of the cart held by CartManager.instance and wires the buy
 * button. Tapping the button turns each selected gift into a GiftRequest with the cart id, the
 * gift id and the selected items' ids and seller ids, tracks each item in analytics, and calls
 * CartService.addGifts. On success, cartCallback updates the shared cart, shows any messages and
 * finishes with RESULT_OK; on error, the screen stays open. updateItemAttachments is the adapter's
 * listener callback and forwards attachment changes to the cart manager.
 */
package br.com.mibevel.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import analytics.AnalyticsHub;

import app.util.JsonResponseCallback;

import br.com.mibevel.base.adapter.GiftAdapter;
import br.com.mibevel.base.widget.MibevelSectionListView;
import br.com.mibevel.cart.manager.CartManager;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.DTOCartItemAttachment;
import br.com.mibevel.provider.model.Gift;
import br.com.mibevel.provider.model.GiftItem;
import br.com.mibevel.provider.model.GiftRequest;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.singleton.StoreTheme;
import br.com.mibevel.utils.ui.MibevelBaseActivity;

import cart.service.CartCallback;
import cart.service.CartService;

import java.util.ArrayList;
import java.util.List;

public class GiftActivity extends MibevelBaseActivity implements GiftAdapter.AttachmentListener {
    private CartManager cartManager;
    private GiftAdapter giftAdapter;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Analytics is told the activity resumed here and again in onResume, so a launch reports
        // two resumes.
        AnalyticsHub.INSTANCE.onActivityResumed(this);

        setContentView(R.layout.mob_activity_gift);
        setTitle(getResources().getString(R.string.surprise_gift));
        setDisplayHomeAsUpEnabled(true);

        cartManager = CartManager.instance;

        Button button = (Button) findViewById(R.id.mob_activity_cart_button_buy);
        Drawable backgroundDrawable = button.getBackground();

        // The tint is applied to the button's own background drawable, which setBackground then
        // sets again on the button.
        DrawableCompat.setTint(backgroundDrawable, StoreTheme.getInstance(GiftActivity.this).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());
        button.setBackground(backgroundDrawable);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                // If no gift is selected, the payload is empty but addGifts is still called.
                List<Gift> giftsToSend = giftAdapter.getSelectedGifts();
                ArrayList<GiftRequest> giftsPayload = new ArrayList<>();

                for (Gift gift : giftsToSend) {
                    GiftRequest giftRequest = new GiftRequest();
                    giftRequest.setCartId(cartManager.getCartId());
                    giftRequest.setGiftId(gift.getId());

                    List<GiftItem> items = new ArrayList<>();
                    for (CartItem cartItem: gift.getAvailableItems()) {
                        if (cartItem.isSelected())  {
                            // The item name is used as the product id for tracking; names of 100
                            // characters or more become 97 characters plus "...", so a
                            // 120-character name is sent as 100 characters.
                            String productId = cartItem.getName();

                            if (productId.length() >= 100) {
                                productId = productId.substring(0, 97).concat("...");
                            }

                            String skuId = cartItem.getSkuId();
                            AnalyticsHub.INSTANCE.trackProductInfo(productId, cartItem.getSkuName(), skuId, cartItem.getSellerId());

                            // Short pause after each tracking call
                            try {
                                // The click handler runs on the main thread, so each selected item
                                // adds about 10 ms before the request is sent; five items block
                                // for roughly 50 ms.
                                Thread.sleep(10);
                            } catch (Exception e) {
                            }

                            // Only the cart item id and seller id go into the request; the tracked
                            // name and SKU data are not sent.
                            GiftItem giftItem = new GiftItem();
                            giftItem.setId(cartItem.getId());
                            giftItem.setSellerId(cartItem.getSellerId());
                            items.add(giftItem);
                        }
                    }
                    giftRequest.setItems(items);
                    giftsPayload.add(giftRequest);
                }

                CartService.getInstance().addGifts(giftsPayload, cartCallback);
            }
        });

        // giftAdapter is assigned after the click listener is set; this is fine because the
        // listener reads it only on a click, after onCreate has returned.
        giftAdapter = new GiftAdapter(GiftActivity.this, cartManager.getCart().getGifts(), this);

        MibevelSectionListView sectionListView = (MibevelSectionListView) findViewById(R.id.mob_activity_gift_list);
        sectionListView.setup();
        sectionListView.setSectionAdapter(giftAdapter);

    }

    CartCallback cartCallback = new CartCallback() {
        @Override
        public void onSuccess(@NonNull Cart cart) {
            dismissLoadingDialog();
            cartManager.updateCart(cart);

            // A toast is shown only when the first message has non-null text.
            if (cart.getMessages() != null && cart.getMessages().size() > 0 && cart.getMessages().get(0).getMessage() != null) {
                showToast(cart.getMessages());
            }

            // RESULT_OK tells the caller the gifts were added and the shared cart has been
            // updated.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void returnError(@NonNull MibevelError mibevelError) {
            dismissLoadingDialog();
            showError(mibevelError);
        }
    };

    /**
     * Shows the loading dialog as a side effect, so every caller must make sure that either the
     * callback runs or the dialog is dismissed. The raw JsonResponseCallback passes onSuccess an
     * Object, which is cast to Cart.
     */
    @NonNull
    private JsonResponseCallback<Cart> createCartCallback() {
        showLoadingDialog();

        return new JsonResponseCallback(Cart.class) {
            @Override
            public final void onSuccess(Object cart) {
                Cart cartModel = (Cart) cart;
                cartManager.updateCart(cartModel);

                dismissLoadingDialog();
            }

            @Override
            public final void onError(@NonNull MibevelError mibevelError) {
                dismissLoadingDialog();
                showError(mibevelError);
            }

        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        AnalyticsHub.INSTANCE.onActivityPaused(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsHub  analyticsHub = AnalyticsHub.INSTANCE;
        analyticsHub.onActivityResumed(this);
        analyticsHub.trackScreen(this, getString(R.string.screen_name_gift));
    }

    @Override
    public void updateItemAttachments(CartItem cartItem, List<DTOCartItemAttachment> dtoCartItemAttachments) {
        JsonResponseCallback<Cart> cartCallback = createCartCallback();

        // Items are read from CartManager.instance, the same manager held in cartManager.
        List<CartItem> cartItems = CartManager.instance.getCart().getItems();
        boolean found = false;
        if (cartItems != null) {
            for (CartItem item: cartItems) {
                // Every cart item with a matching id triggers its own addGiftAttachments call,
                // using the item's position, and all of them share one callback.
                if (item.getId().equals(cartItem.getId())) {
                    found = true;
                    cartManager.addGiftAttachments(item.getPosition(), dtoCartItemAttachments, cartCallback);
                }
            }
        }
        // When nothing matches, no request runs and no callback will dismiss the dialog opened by
        // createCartCallback, so it is dismissed here.
        if (!found) {
            dismissLoadingDialog();
        }
    }

}
