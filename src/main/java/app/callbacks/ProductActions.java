/*
 * Callbacks for acting on products, including quantity changes with completion and error hooks,
 * plus queries for a product's current quantity and price.
 */
package app.callbacks;

import br.com.mibevel.provider.model.Product;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface ProductActions {
    void onProductAction(Product product, int quantity, Function0<Unit> onComplete, Function0<Unit> onError, String actionListType);
    void onProductUpdated(Product product);
    void onAddProduct(Product product);
    void onProductOpened(Product product);
    void clickAddList(Product product);
    /**
     * Delegates to clickAddList by default, so an implementer only has to provide that one method.
     */
    default void onAddToShoppingList(Product product) { clickAddList(product); }

    int getProductQuantity(Product product);
    float getProductPrice(Product product);
}
