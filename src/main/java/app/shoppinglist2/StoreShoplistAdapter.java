/*
 * Decodes a single StoreShoplist from a successful response and passes it to a
 * StoreShoplistCallback. StoreShoplistService.createStoreShoplist uses it. StoreShoplistCallback
 * has no error method, so on failure the caller gets no call at all.
 */
package app.shoppinglist2;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.StoreShoplist;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

final class StoreShoplistAdapter implements ServiceCallback {
    final StoreShoplistCallback callback;
    final Gson gson;

    StoreShoplistAdapter(StoreShoplistCallback callback, Gson gson) {
        this.callback = callback;
        this.gson = gson;
    }

    @Override
    public final void returnError(@NotNull MibevelError error) {
        // Errors are not reported to the callback.
    }

    @Override
    public final void returnSuccess(@NotNull String result) {
        // The same Gson that serialized the request body decodes this response.
        StoreShoplist shoplist = gson.fromJson(result, StoreShoplist.class);
        this.callback.onSuccess(shoplist);
    }
}
