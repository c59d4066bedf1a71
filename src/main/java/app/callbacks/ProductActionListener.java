/*
 * Click callbacks for a whole product, or for one of its SKUs together with the product that owns
 * it.
 */
package app.callbacks;

import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.Sku;

import org.jetbrains.annotations.NotNull;

public interface ProductActionListener {
    void onProductClick(@NotNull Product product);
    void onSkuClick(@NotNull Product product, @NotNull Sku sku);
}
