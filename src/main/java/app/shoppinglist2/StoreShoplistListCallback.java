package app.shoppinglist2;

import br.com.mibevel.provider.model.StoreShoplist;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * onError takes no arguments; the adapters drop the MibevelError they receive.
 */
public interface StoreShoplistListCallback {
    void onSuccess(@NotNull List<? extends StoreShoplist> shoplists);
    void onError();
}
