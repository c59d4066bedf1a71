/*
 * Receives the single StoreShoplist decoded from a create request.
 */
package app.shoppinglist2;

import br.com.mibevel.provider.model.StoreShoplist;

import org.jetbrains.annotations.NotNull;

public interface StoreShoplistCallback {
    void onSuccess(@NotNull StoreShoplist shoplist);
}
