/*
 * Sends shopping and account events through the Facebook app-events logger, one method per tracker
 * callback. The constructor initializes the SDK once per process when an application id is given
 * and keeps a logger bound to that id. The tracking methods write through that logger and read
 * labels from string resources via the stored context. trackPurchase turns the order's cart into
 * parallel id and name arrays plus up to ten per-product bundles keyed with Firebase item
 * parameters, then logs the purchase total in Brazilian reais. The other methods each build a
 * small parameter bundle, or none, and log one named event.
 */
package analytics.facebook;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import analytics.AnalyticsTracker;
import utils.BundleFactory;
import app.product.ProductItem;

import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.ClientData;
import br.com.mibevel.provider.model.Order;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Sku;
import br.com.mibevel.service.MibevelApplication;
import br.com.mibevel.service.R;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class FacebookEventTracker extends AnalyticsTracker {
    /**
     * Also passed to activateApp when a session starts.
     */
    private final String applicationId;
    /**
     * Used to resolve string resources for event names and parameter values.
     */
    private Context context;
    /**
     * Stays null when the application id is empty, since it is only created inside that check.
     */
    private AppEventsLogger logger = null;

    public FacebookEventTracker(Context context, String applicationId) {
        this.context = context;
        this.applicationId = applicationId;
        // TextUtils.isEmpty treats null and "" alike, so either one skips both SDK setup and
        // logger creation.
        if (!TextUtils.isEmpty(applicationId)) {

            // The id is set before initializing so the SDK starts with it; an SDK that is already
            // initialized keeps its existing setup.
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.setApplicationId(applicationId);
                FacebookSdk.sdkInitialize(context.getApplicationContext());

            }
            logger = AppEventsLogger.newLogger(context, applicationId);
        }
        // Debug output and app-event logging are switched on at every construction, whether or not
        // an id was given.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }


    /**
     * Builds purchase parameters from the cart and logs the order total; the order's cart and its
     * item list must be non-null.
     */
    @Override
    public void trackPurchase(@NonNull Order order) {

        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, context.getString(R.string.event_tracker_event_param_content_type_product));
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "BRL");
        parameters.putFloat(AppEventsConstants.EVENT_PARAM_VALUE_TO_SUM, order.getTotal());

        // Both arrays are filled index by index, so position i in each describes the same cart
        // item.
        int size = order.getCart().getItems().size();
        String[] contentIds = new String[size];
        String[] contentsDescr = new String[size];

        for (int i = 0; i < order.getCart().getItems().size(); i++) {
            contentIds[i] = order.getCart().getItems().get(i).getRealId();
            contentsDescr[i] = order.getCart().getItems().get(i).getName();
        }
        parameters.putStringArray(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentIds);
        parameters.putStringArray(AppEventsConstants.EVENT_PARAM_DESCRIPTION, contentsDescr);

        // Each cart item is copied into a Product so the bundle loop below reads uniform fields.
        ArrayList<Product> products = new ArrayList<>();
        for (CartItem cartItem : order.getCart().getItems()) {
            Product displayProduct = new Product();
            displayProduct.setId(cartItem.getId());
            displayProduct.setName(cartItem.getName());
            displayProduct.setQuantity(cartItem.getQuantity());
            displayProduct.setDValue(cartItem.getPrice());

            // Null or empty brands become an empty string so every slot carries a brand value.
            if (cartItem.getBrand() != null && !cartItem.getBrand().isEmpty()) {
                displayProduct.setBrand(cartItem.getBrand());
            } else {
                displayProduct.setBrand("");
            }

            if (cartItem.getCategories() != null && !cartItem.getCategories().isEmpty()) {
                if(cartItem.getCategories().size() > 0){
                    // Categories are joined in order with slashes: ["Drinks", "Beer", "Lager"]
                    // gives "Drinks/Beer/Lager"; a null or empty list gives "".
                    String categoryPath = "";
                    for(String category : cartItem.getCategories()){
                        if (categoryPath == "") {
                            categoryPath = category;
                        } else {
                            categoryPath = categoryPath + "/" + category;
                        }
                    }
                    displayProduct.setCategory(categoryPath);
                }
            } else {
                displayProduct.setCategory("");
            }

            products.add(displayProduct);
        }

        // Ten fixed slots: the product at list index n fills slot n+1, and products past index 9
        // get no slot.
        Bundle item1 = new Bundle();
        Bundle item2 = new Bundle();
        Bundle item3 = new Bundle();
        Bundle item4 = new Bundle();
        Bundle item5 = new Bundle();
        Bundle item6 = new Bundle();
        Bundle item7 = new Bundle();
        Bundle item8 = new Bundle();
        Bundle item9 = new Bundle();
        Bundle item10 = new Bundle();

        // count follows the list index of the current product and advances for every product, so a
        // skipped product leaves its slot empty instead of shifting later ones.
        int count = 0;
        for (Product product : products) {
            // products.get(count) is the same element as product; products without a name are
            // skipped.
            if (products.get(count) != null && products.get(count).getName() != null) {

                if (count == 0) {
                    // Each slot uses Firebase item parameter keys with the currency fixed to BRL;
                    // the ten blocks differ only in which bundle they write.
                    item1.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getName());
                    item1.putString(FirebaseAnalytics.Param.ITEM_ID, product.getId());
                    item1.putLong(FirebaseAnalytics.Param.QUANTITY, product.getQuantity());
                    item1.putDouble(FirebaseAnalytics.Param.PRICE, product.getDValue());
                    item1.putString(FirebaseAnalytics.Param.CURRENCY, "BRL");
                    item1.putString(FirebaseAnalytics.Param.ITEM_BRAND, product.getBrand());
                    item1.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.getCategory());

                } else if (count == 1) {
                    item2.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getName());
                    item2.putString(FirebaseAnalytics.Param.ITEM_ID, product.getId());
                    item2.putLong(FirebaseAnalytics.Param.QUANTITY, product.getQuantity());
                    item2.putDouble(FirebaseAnalytics.Param.PRICE, product.getDValue());
                    item2.putString(FirebaseAnalytics.Param.CURRENCY, "BRL");
                    item2.putString(FirebaseAnalytics.Param.ITEM_BRAND, product.getBrand());
                    item2.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.getCategory());

                } else if (count == 2) {
                    item3.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getName());
                    item3.putString(FirebaseAnalytics.Param.ITEM_ID, product.getId());
                    item3.putLong(FirebaseAnalytics.Param.QUANTITY, product.getQuantity());
                    item3.putDouble(FirebaseAnalytics.Param.PRICE, product.getDValue());
                    item3.putString(FirebaseAnalytics.Param.CURRENCY, "BRL");
                    item3.putString(FirebaseAnalytics.Param.ITEM_BRAND, product.getBrand());
                    item3.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.getCategory());

                } else if (count == 3) {
                    item4.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getName());
                    item4.putString(FirebaseAnalytics.Param.ITEM_ID, product.getId());
                    item4.putLong(FirebaseAnalytics.Param.QUANTITY, product.getQuantity());
                    item4.putDouble(FirebaseAnalytics.Param.PRICE, product.getDValue());
                    item4.putString(FirebaseAnalytics.Param.CURRENCY, "BRL");
                    item4.putString(FirebaseAnalytics.Param.ITEM_BRAND, product.getBrand());
                    item4.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.getCategory());

                } else if (count == 4) {
                    item5.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getName());
                    item5.putString(FirebaseAnalytics.Param.ITEM_ID, product.getId());
                    item5.putLong(FirebaseAnalytics.Param.QUANTITY, product.getQuantity());
                    item5.putDouble(FirebaseAnalytics.Param.PRICE, product.getDValue());
                    item5.putString(FirebaseAnalytics.Param.CURRENCY, "BRL");
                    item5.putString(FirebaseAnalytics.Param.ITEM_BRAND, product.getBrand());
                    item5.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.getCategory());

                } else if (count == 5) {
                    item6.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getName());
                    item6.putString(FirebaseAnalytics.Param.ITEM_ID, product.getId());
                    item6.putLong(FirebaseAnalytics.Param.QUANTITY, product.getQuantity());
                    item6.putDouble(FirebaseAnalytics.Param.PRICE, product.getDValue());
                    item6.putString(FirebaseAnalytics.Param.CURRENCY, "BRL");
                    item6.putString(FirebaseAnalytics.Param.ITEM_BRAND, product.getBrand());
                    item6.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.getCategory());

                } else if (count == 6) {
                    item7.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getName());
                    item7.putString(FirebaseAnalytics.Param.ITEM_ID, product.getId());
                    item7.putLong(FirebaseAnalytics.Param.QUANTITY, product.getQuantity());
                    item7.putDouble(FirebaseAnalytics.Param.PRICE, product.getDValue());
                    item7.putString(FirebaseAnalytics.Param.CURRENCY, "BRL");
                    item7.putString(FirebaseAnalytics.Param.ITEM_BRAND, product.getBrand());
                    item7.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.getCategory());

                } else if (count == 7) {
                    item8.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getName());
                    item8.putString(FirebaseAnalytics.Param.ITEM_ID, product.getId());
                    item8.putLong(FirebaseAnalytics.Param.QUANTITY, product.getQuantity());
                    item8.putDouble(FirebaseAnalytics.Param.PRICE, product.getDValue());
                    item8.putString(FirebaseAnalytics.Param.CURRENCY, "BRL");
                    item8.putString(FirebaseAnalytics.Param.ITEM_BRAND, product.getBrand());
                    item8.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.getCategory());

                } else if (count == 8) {
                    item9.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getName());
                    item9.putString(FirebaseAnalytics.Param.ITEM_ID, product.getId());
                    item9.putLong(FirebaseAnalytics.Param.QUANTITY, product.getQuantity());
                    item9.putDouble(FirebaseAnalytics.Param.PRICE, product.getDValue());
                    item9.putString(FirebaseAnalytics.Param.CURRENCY, "BRL");
                    item9.putString(FirebaseAnalytics.Param.ITEM_BRAND, product.getBrand());
                    item9.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.getCategory());

                } else if (count == 9) {
                    item10.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getName());
                    item10.putString(FirebaseAnalytics.Param.ITEM_ID, product.getId());
                    item10.putLong(FirebaseAnalytics.Param.QUANTITY, product.getQuantity());
                    item10.putDouble(FirebaseAnalytics.Param.PRICE, product.getDValue());
                    item10.putString(FirebaseAnalytics.Param.CURRENCY, "BRL");
                    item10.putString(FirebaseAnalytics.Param.ITEM_BRAND, product.getBrand());
                    item10.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.getCategory());

                }
            }
            count++;
        }

        // All ten slots are stored even for a shorter cart, so the slots with no product stay as
        // empty bundles.
        parameters.putParcelableArray("item_purchase", new Bundle[]{item1, item2, item3, item4, item5, item6, item7, item8, item9, item10});

        // The logged value is the order total converted to BigDecimal, in Brazilian reais.
        logger.logPurchase(BigDecimal.valueOf(order.getTotal()), Currency.getInstance("BRL"));
    }

    /**
     * No-op: API statistics are not reported through this tracker.
     */
    @Override
    public void trackApiStatistics(@NonNull String totalAPIRequests, @NonNull String totalAPITime, @NonNull String averageAPITime) {

    }

    /**
     * No-op: nothing is sent when a session ends.
     */
    @Override
    public void trackSessionEnd(@NonNull Context context) {

    }

    @Override
    public void trackSessionStart(@NonNull Context context) {
        // Activates app-event tracking on the application singleton under this tracker's id.
        AppEventsLogger.activateApp(MibevelApplication.getInstance(), applicationId);
    }


    /**
     * The summed value comes from the product's first SKU and that SKU's first seller, so both
     * lists must be non-empty.
     */
    @Override
    public void trackAddToCart(@NotNull Product product, @NotNull Sku sku,
                  int quantity, String origin, float value, @NotNull List<ProductItem> productItems) {
        Bundle parameters = new Bundle();

        // VALUE_TO_SUM is set only for a positive price: a price of 12.5 with quantity 3 sums
        // 37.5, while a price of zero or below leaves the key out.
        if (product.getSkus().get(0).getSellers().get(0).Price > 0) {
            parameters.putFloat(AppEventsConstants.EVENT_PARAM_VALUE_TO_SUM, product.getSkus().get(0).getSellers().get(0).Price * quantity);
        }

        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, context.getString(R.string.event_tracker_event_param_content_type_product));
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, product.getRealId());
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "BRL");
        parameters.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, product.getProductName());
        logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, parameters);
    }


    /**
     * Logs a content-view event whose value is the product name.
     */
    @Override
    public void trackProductView(@NotNull Product product) {
        String contentType = context.getString(R.string.event_tracker_event_param_content_type_product);
        String contentId = context.getString(R.string.event_tracker_event_param_content_id_product);
        String id = product.getProductName();
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        // The key is the resolved resource text rather than an SDK constant.
        params.putString(contentId, id);
        logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params);
    }

    /**
     * The registration event is sent with a null parameter bundle.
     */
    @Override
    public void trackRegistration(@NotNull ClientData customer) {
        // Logs a registration event with Facebook
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, null);

    }

    @Override
    public void trackPasswordRecovery(@NonNull String email) {
        // The event name comes from a string resource, and BundleFactory builds the bundle from a
        // fixed label and the email.
        String eventName = context.getString(R.string.event_tracker_event_param_forgot);
        Bundle properties = BundleFactory.createBundle("Recover Password", email);
        logger.logEvent(eventName, properties);
    }
}
