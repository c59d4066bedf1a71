/*
 * Declares cart product operations: add one product, a list or a batch, update, remove and sync.
 * Each reports the resulting Cart through a JsonResponseCallback, and a PublishSubject carries
 * Cart changes. The nested factory chooses the implementation: a CUSTOM_CART_MANAGER module may
 * supply one, and otherwise the shared CartManager.instance is used.
 */
package br.com.mibevel.cart.manager;

import app.action.ActionHandler;
import app.util.JsonResponseCallback;
import modules.ModuleRegistry;
import br.com.mibevel.controller.enumeration.ModuleName;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Sku;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

import org.jetbrains.annotations.NotNull;

public interface CartProductManager {

    @NotNull
    PublishSubject<Cart> getChangeSubject();

    void addProductList(@NotNull List<Product> products, @NotNull List<Sku> skus, int quantity, JsonResponseCallback<Cart> jsonResponseCallback);

    void addProduct(@NotNull Product product, @NotNull Sku sku, int quantity, JsonResponseCallback<Cart> jsonResponseCallback, String source);

    void updateProduct(@NotNull Product product, @NotNull Sku sku, int quantity, JsonResponseCallback<Cart> addProductWithQuantityCallback);

    void removeProduct(@NotNull Product product, @NotNull Sku sku, JsonResponseCallback<Cart> jsonResponseCallback);

    void syncCart(@NotNull ArrayList<CartItem> products, JsonResponseCallback<Cart> jsonResponseCallback);

    /**
     * Each Triple mirrors the product, sku and quantity arguments that addProduct takes
     * separately.
     */
    void addProductBatch(@NotNull List<? extends Triple<? extends Product, Sku, Integer>> list, JsonResponseCallback<Cart> jsonResponseCallback, String source);

    final class CartProductManagerFactory {

        /**
         * Static-only holder; it cannot be instantiated.
         */
        private CartProductManagerFactory() {
        }

        @NotNull
        public static CartProductManager create() {
            Object created;
            ActionHandler module = ModuleRegistry.getModule(ModuleName.CUSTOM_CART_MANAGER);
            CartProductManager cartProductManager = null;
            if (module != null) {
                created = module.createObject("CREATE_CART_PRODUCT_MANAGER", null);
            } else {
                created = null;
            }
            // A missing module, a null result or an object of another type all fall back to
            // CartManager.instance, so create never returns null.
            if (created instanceof CartProductManager) {
                cartProductManager = (CartProductManager) created;
            }
            return cartProductManager == null ? CartManager.instance : cartProductManager;
        }
    }
}
