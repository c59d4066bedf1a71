/*
 * Sends shopping-list requests as JSON to endpoints under one base URL and hands the decoded
 * responses to caller callbacks. Each public method appends its path to baseUrl, serializes the
 * GenericParameters with a new Gson, and gives Service.post an adapter that holds the callback and
 * that same Gson. Every adapter passes errors on unchanged. On success, each adapter except the
 * add-product one decodes the body into a ShoppingList or a ShoppingListResult before calling
 * onSuccess. Callers reach the service through getInstance, which creates one shared instance on
 * its first call.
 */
package app.shoppinglist2;

import br.com.mibevel.provider.model.GenericParameters;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ShoppingList;
import br.com.mibevel.provider.model.ShoppingListResult;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.ServiceCallback;
import br.com.mibevel.service.singleton.MibevelServiceConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ShoppingListService {

    /**
     * Created lazily by getInstance and then returned to every caller.
     */
    private static ShoppingListService instance;

    /**
     * Set only once, when getInstance first creates the instance. A later change to
     * MibevelServiceConfig's URL does not reach requests made here.
     */
    private String baseUrl;

    /**
     * The first call both creates the instance and copies the configured URL into it, so
     * MibevelServiceConfig must hold the right URL before this is first called.
     */
    public static ShoppingListService getInstance() {
        if (instance == null) {
            instance = new ShoppingListService();
            instance.baseUrl = MibevelServiceConfig.getUrl();
        }
        return instance;
    }

    /**
     * The callback's onSuccess takes no argument, so the caller learns only that the request
     * succeeded, not what the server returned.
     */
    public final void addProduct(GenericParameters genericParameters, AddProductCallback addProductCallback) {
        StringBuilder url = new StringBuilder();
        url.append(baseUrl).append("/shoppinglist/AddProduct");
        Gson gson = new Gson();
        String json = gson.toJson(genericParameters);
        // The adapter gets the same Gson that serialized the request and uses it to decode the
        // response.
        Service.post(url.toString(), json, new ShoppingListService.AddProductAdapter(addProductCallback, gson));
    }

    /**
     * The parameters are passed to the adapter as well as serialized, because the adapter later
     * reads the list name from them.
     */
    public final void createList(GenericParameters genericParameters, ShoppingListCallback shoppingListCallback) {
        StringBuilder url = new StringBuilder();
        url.append(baseUrl).append("/shoppinglist/Create");
        Gson gson = new Gson();
        String json = gson.toJson(genericParameters);
        Service.post(url.toString(), json, new ShoppingListService.CreateListAdapter(shoppingListCallback, gson, genericParameters));
    }

    /**
     * Unlike createList, the response is decoded as a ShoppingListResult rather than a single
     * ShoppingList.
     */
    public final void deleteList(GenericParameters genericParameters, ShoppingListResultCallback listResultCallback) {
        StringBuilder url = new StringBuilder();
        url.append(baseUrl).append("/shoppinglist/Delete");
        Gson gson = new Gson();
        String json = gson.toJson(genericParameters);
        Service.post(url.toString(), json, new ShoppingListService.DeleteListAdapter(listResultCallback, gson));
    }

    /**
     * The response body is decoded as one ShoppingList and passed to the callback.
     */
    public final void getDetail(GenericParameters genericParameters, ShoppingListCallback shoppingListCallback) {
        StringBuilder url = new StringBuilder();
        url.append(baseUrl).append("/shoppinglist/Detail");
        Gson gson = new Gson();
        String json = gson.toJson(genericParameters);
        Service.post(url.toString(), json, new ShoppingListService.ShoppingListParser(shoppingListCallback, gson));
    }

    /**
     * The path segment is "Getall" with a lower-case "all", and the server path must match it
     * exactly.
     */
    public final void getAll(GenericParameters genericParameters, ShoppingListResultCallback listResultCallback) {
        StringBuilder url = new StringBuilder();
        url.append(baseUrl).append("/shoppinglist/Getall");
        Gson gson = new Gson();
        String json = gson.toJson(genericParameters);
        Service.post(url.toString(), json, new ShoppingListService.ShoppingListResultAdapter(listResultCallback, gson));
    }

    /**
     * Same flow as getDetail, but the request goes to the store path and uses StoreDetailAdapter.
     */
    public final void getStoreDetail(GenericParameters genericParameters, ShoppingListCallback shoppingListCallback) {
        StringBuilder url = new StringBuilder();
        url.append(baseUrl).append("/shoppinglist/store/Detail");
        Gson gson = new Gson();
        String json = gson.toJson(genericParameters);
        Service.post(url.toString(), json, new ShoppingListService.StoreDetailAdapter(shoppingListCallback, gson));
    }

    /**
     * Same flow as getAll, but the request goes to the store path and the body is decoded as a
     * ShoppingListResult.
     */
    public final void getStoreAll(GenericParameters genericParameters, ShoppingListResultCallback listResultCallback) {
        StringBuilder url = new StringBuilder();
        url.append(baseUrl).append("/shoppinglist/store/Getall");
        Gson gson = new Gson();
        String json = gson.toJson(genericParameters);
        Service.post(url.toString(), json, new ShoppingListService.StoreGetAllAdapter(listResultCallback, gson));
    }

    /**
     * The callback receives the ShoppingList decoded from the server's response, not a list edited
     * locally.
     */
    public final void removeProduct(GenericParameters genericParameters, ShoppingListCallback shoppingListCallback) {
        StringBuilder url = new StringBuilder();
        url.append(baseUrl).append("/shoppinglist/RemoveProduct");
        Gson gson = new Gson();
        String json = gson.toJson(genericParameters);
        Service.post(url.toString(), json, new ShoppingListService.RemoveProductAdapter(shoppingListCallback, gson));
    }

    /**
     * Like removeProduct, the ShoppingList given to the callback is whatever the server returns
     * after the update.
     */
    public final void updateProduct(GenericParameters genericParameters, ShoppingListCallback shoppingListCallback) {
        StringBuilder url = new StringBuilder();
        url.append(baseUrl).append("/shoppinglist/UpdateProduct");
        Gson gson = new Gson();
        String json = gson.toJson(genericParameters);
        Service.post(url.toString(), json, new ShoppingListService.UpdateProductAdapter(shoppingListCallback, gson));
    }

    /**
     * Turns the service's String or error result into the no-argument AddProductCallback calls.
     */
    static final class AddProductAdapter implements ServiceCallback {
        final AddProductCallback callback;
        final Gson gson;

        AddProductAdapter(AddProductCallback callback, Gson gson) {
            this.callback = callback;
            this.gson = gson;
        }

        @Override
        public final void returnError(@NotNull MibevelError error) {
            this.callback.returnError(error);
        }

        @Override
        public final void returnSuccess(@NotNull String result) {
            // The response is parsed as a list of shopping lists, but the result is not used.
            Type type = new ShoppingListListType().getType();
            gson.fromJson(result, type);
            this.callback.onSuccess();
        }

        /**
         * Subclassing TypeToken captures ArrayList<ShoppingList> as a full generic Type at
         * runtime, which a plain class literal cannot express.
         */
        static final class ShoppingListListType extends TypeToken<ArrayList<ShoppingList>> {
        }
    }

    /**
     * Used by getDetail to decode the whole response as one ShoppingList.
     */
    static final class ShoppingListParser implements ServiceCallback {
        final ShoppingListCallback callback;
        final Gson gson;

        ShoppingListParser(ShoppingListCallback callback, Gson gson) {
            this.callback = callback;
            this.gson = gson;
        }

        @Override
        public final void returnError(@NotNull MibevelError error) {
            this.callback.returnError(error);
        }

        @Override
        public final void returnSuccess(@NotNull String result) {
            callback.onSuccess(gson.fromJson(result, ShoppingList.class));
        }
    }

    /**
     * Used by updateProduct and decodes the response the same way as ShoppingListParser.
     */
    static final class UpdateProductAdapter implements ServiceCallback {
        final ShoppingListCallback callback;
        final Gson gson;

        UpdateProductAdapter(ShoppingListCallback callback, Gson gson) {
            this.callback = callback;
            this.gson = gson;
        }

        @Override
        public final void returnError(@NotNull MibevelError error) {
            this.callback.returnError(error);
        }

        @Override
        public final void returnSuccess(@NotNull String result) {
            callback.onSuccess(gson.fromJson(result, ShoppingList.class));
        }
    }

    /**
     * Used by removeProduct and decodes the response the same way as ShoppingListParser.
     */
    static final class RemoveProductAdapter implements ServiceCallback {
        final ShoppingListCallback callback;
        final Gson gson;

        RemoveProductAdapter(ShoppingListCallback callback, Gson gson) {
            this.callback = callback;
            this.gson = gson;
        }

        @Override
        public final void returnError(@NotNull MibevelError error) {
            this.callback.returnError(error);
        }

        @Override
        public final void returnSuccess(@NotNull String result) {
            callback.onSuccess(gson.fromJson(result, ShoppingList.class));
        }
    }

    /**
     * Used by getAll to decode the response as a ShoppingListResult.
     */
    static final class ShoppingListResultAdapter implements ServiceCallback {
        final ShoppingListResultCallback callback;
        final Gson gson;

        ShoppingListResultAdapter(ShoppingListResultCallback callback, Gson gson) {
            this.callback = callback;
            this.gson = gson;
        }

        @Override
        public final void returnError(@NotNull MibevelError error) {
            this.callback.returnError(error);
        }

        @Override
        public final void returnSuccess(@NotNull String result) {
            ShoppingListResult shoppingListResult = gson.fromJson(result, ShoppingListResult.class);
            callback.onSuccess(shoppingListResult);

        }
    }

    /**
     * Used by deleteList. After a delete, the caller gets a ShoppingListResult decoded from the
     * response.
     */
    static final class DeleteListAdapter implements ServiceCallback {
        final ShoppingListResultCallback callback;
        final Gson gson;

        DeleteListAdapter(ShoppingListResultCallback callback, Gson gson) {
            this.callback = callback;
            this.gson = gson;
        }

        @Override
        public final void returnError(@NotNull MibevelError error) {
            this.callback.returnError(error);
        }

        @Override
        public final void returnSuccess(@NotNull String result) {
            ShoppingListResult shoppingListResult = gson.fromJson(result, ShoppingListResult.class);
            callback.onSuccess(shoppingListResult);
        }
    }

    /**
     * The only adapter that keeps the request parameters, because returnSuccess needs the name the
     * caller sent.
     */
    static final class CreateListAdapter implements ServiceCallback {
        final ShoppingListCallback callback;
        final Gson gson;
        final GenericParameters parameters;

        CreateListAdapter(ShoppingListCallback callback, Gson gson, GenericParameters parameters) {
            this.callback = callback;
            this.gson = gson;
            this.parameters = parameters;
        }

        @Override
        public final void returnError(@NotNull MibevelError error) {
            this.callback.returnError(error);
        }

        @Override
        public final void returnSuccess(@NotNull String result) {
            ShoppingList shoppingList = gson.fromJson(result, ShoppingList.class);
            // The name from the request replaces any name in the decoded response. For example, a
            // list created with name "Weekly" reaches the callback named "Weekly" whatever the
            // body held.
            shoppingList.setName(parameters.getName());
            callback.onSuccess(shoppingList);
        }
    }

    /**
     * Used by getStoreAll to decode the response as a ShoppingListResult.
     */
    static final class StoreGetAllAdapter implements ServiceCallback {
        final ShoppingListResultCallback callback;
        final Gson gson;

        StoreGetAllAdapter(ShoppingListResultCallback callback, Gson gson) {
            this.callback = callback;
            this.gson = gson;
        }

        @Override
        public final void returnError(@NotNull MibevelError error) {
            this.callback.returnError(error);
        }

        @Override
        public final void returnSuccess(@NotNull String result) {
            callback.onSuccess(gson.fromJson(result, ShoppingListResult.class));
        }
    }

    /**
     * Used by getStoreDetail to decode the response as one ShoppingList.
     */
    static final class StoreDetailAdapter implements ServiceCallback {
        final ShoppingListCallback callback;
        final Gson gson;

        StoreDetailAdapter(ShoppingListCallback callback, Gson gson) {
            this.callback = callback;
            this.gson = gson;
        }

        @Override
        public final void returnError(@NotNull MibevelError error) {
            this.callback.returnError(error);
        }

        @Override
        public final void returnSuccess(@NotNull String result) {
            ShoppingList shoppingList = gson.fromJson(result, ShoppingList.class);
            callback.onSuccess(shoppingList);
        }
    }

}
