/*
 * Reads, creates and replaces a client's store shopping lists over HTTP and decodes the JSON
 * responses for the callbacks. getClientShoplist sends a GET with the service header map plus a
 * ClientToken header. The other two methods POST a JSON body. Callers reach the service through
 * getInstance, which creates one shared instance and reads the base URL on its first call.
 */
package app.shoppinglist2;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.StoreShoplist;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.ServiceCallback;
import br.com.mibevel.service.singleton.MibevelServiceConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class StoreShoplistService {

    private static StoreShoplistService instance;

    private String baseUrl;

    public static StoreShoplistService getInstance() {
        if (instance == null) {
            instance = new StoreShoplistService();
            instance.baseUrl = MibevelServiceConfig.getUrl();
        }
        return instance;
    }

    public final void getClientShoplist(String clientToken, StoreShoplistListCallback callback) {
        String url = baseUrl + "/api_v2/client/shoplist";
        Gson gson = new Gson();
        // The client token is sent as a ClientToken header added to the map from
        // Service.getHeader, not as part of the URL.
        HashMap<String, String> getServicesHeader = Service.getHeader();
        getServicesHeader.put("ClientToken", clientToken);
        Service.get(url, new ClientShoplistListAdapter(callback, gson), getServicesHeader);
    }

    public final void createStoreShoplist(StoreShoplist shoplist, StoreShoplistCallback callback) {
        // This is the same path as getClientShoplist. POST here creates a list, while GET there
        // reads the lists.
        String url = baseUrl + "/api_v2/client/shoplist";
        Gson gson = new Gson();
        Service.post(url, gson.toJson(shoplist), new StoreShoplistAdapter(callback, gson));
    }

    public final void updateClientShoplists(String clientId, ArrayList<StoreShoplist> shoplists, StoreShoplistListCallback callback) {
        // clientId is placed in the path exactly as given, and the path starts with /api/ rather
        // than /api_v2/.
        String url = baseUrl + "/api/client/" + clientId + "/shoplist";
        Gson gson = new Gson();
        // The whole list is sent as one JSON array, and the response is decoded as a list by
        // StoreShoplistListAdapter.
        Service.post(url, gson.toJson(shoplists), new StoreShoplistListAdapter(callback, gson));
    }

    /**
     * Decodes the GET response exactly as StoreShoplistListAdapter does, sending errors to the
     * no-argument onError.
     */
    static final class ClientShoplistListAdapter implements ServiceCallback {
        final Gson gson;
        final StoreShoplistListCallback callback;

        ClientShoplistListAdapter(StoreShoplistListCallback callback, Gson gson) {
            this.gson = gson;
            this.callback = callback;
        }

        @Override
        public final void returnError(@NotNull MibevelError e) {
            this.callback.onError();
        }

        @Override
        public final void returnSuccess(@NotNull String result) {
            Type type = new ClientShoplistListType().getType();
            @SuppressWarnings("unchecked")
            List<StoreShoplist> shoplists = (List<StoreShoplist>) gson.fromJson(result, type);
            this.callback.onSuccess(shoplists);
        }

        static final class ClientShoplistListType extends TypeToken<ArrayList<StoreShoplist>> {
        }
    }
}
