/*
 * Builds the favorites endpoint URLs from one base URL and sends each request through Service.
 * Each request gets a fresh Gson and an adapter callback that parses the reply into the caller's
 * callback type. Add sends the favorite as a JSON POST body, remove uses DELETE with the product
 * id in the query, and the two list calls use GET. baseUrl is only assigned inside getInstance, so
 * the shared instance is the one meant for use.
 */
package mibevel.favorites;

import br.com.mibevel.provider.model.Favorite;
import br.com.mibevel.service.Service;
import br.com.mibevel.service.singleton.MibevelServiceConfig;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

final public class FavoritesService {
    private static FavoritesService instance = null;
    private String baseUrl;

    public final void addFavorite(@NotNull Favorite favorite, @NotNull FavoriteActionCallback callback) {
        String url = (new StringBuilder()).append(this.baseUrl).append("/favorites/add").toString();
        Gson gson = new Gson();
        Service.post(url, gson.toJson(favorite), new AddFavoriteCallback(gson, callback));
    }

    public final void removeFavorite(@NotNull String productId, @NotNull FavoriteActionCallback callback) {
        // productId is appended directly as the value of the RealProductId query parameter.
        String url = (new StringBuilder()).append(this.baseUrl).append("/favorites/remove/?RealProductId=").append(productId).toString();
        Gson gson = new Gson();
        Service.delete(url, new RemoveFavoriteCallback(gson, callback));
    }

    public final void getFavorites(@NotNull FavoritesCallback callback) {
        String url = (new StringBuilder()).append(this.baseUrl).append("/favorites").toString();
        Gson gson = new Gson();
        Service.get(url, new FavoritesListServiceCallback(gson, callback));
    }

    public final void getFavoriteProducts(int size, int offset, @NotNull SearchResultCallback callback) {
        // With size 20 and offset 40, the URL ends in /favorites/products/?Size=20&Offset=40, and
        // the reply is parsed as one SearchResult.
        String url = baseUrl + "/favorites/products/?Size=" + size + "&Offset=" + offset;
        Gson gson = new Gson();
        Service.get(url, new SearchResultServiceCallback(gson, callback));
    }

    @NotNull
    public static FavoritesService getInstance() {
        // The first call creates the instance and reads the configured URL. Later calls return
        // that same object, so a URL changed in config afterwards is not picked up.
        if (instance == null) {
            instance = new FavoritesService();
            instance.baseUrl = MibevelServiceConfig.getUrl();
        }

        return instance;
    }
}
