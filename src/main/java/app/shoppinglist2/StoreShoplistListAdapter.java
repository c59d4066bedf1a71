/*
 * Decodes a JSON array response into a list of StoreShoplist for a StoreShoplistListCallback.
 * StoreShoplistService.updateClientShoplists uses it. On failure it calls the no-argument onError,
 * so the MibevelError's details do not reach the caller.
 */
package app.shoppinglist2;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.StoreShoplist;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class StoreShoplistListAdapter implements ServiceCallback {
    final StoreShoplistListCallback callback;
    final Gson gson;

    StoreShoplistListAdapter(StoreShoplistListCallback callback, Gson gson) {
        this.callback = callback;
        this.gson = gson;
    }

    @Override
    public final void returnError(@NotNull MibevelError e) {
        this.callback.onError();
    }

    @Override
    public final void returnSuccess(@NotNull String result) {
        // The TypeToken subclass keeps the ArrayList<StoreShoplist> element type at runtime, so
        // Gson builds StoreShoplist objects rather than generic maps.
        Type type = new StoreShoplistListType().getType();
        @SuppressWarnings("unchecked")
        List<StoreShoplist> shoplists = (List<StoreShoplist>) gson.fromJson(result, type);
        this.callback.onSuccess(shoplists);
    }

    static final class StoreShoplistListType extends TypeToken<ArrayList<StoreShoplist>> {
    }
}
