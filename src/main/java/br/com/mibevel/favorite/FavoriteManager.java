/*
 * Keeps the user's favorites as a sorted list, saved through Cache and held in memory through a
 * weak reference, and syncs it with FavoritesService. Add and remove change the local list first
 * and then call the server, and their listeners undo the change on failure. Every change goes
 * through persistFavorites, which sorts the list, posts a FavoriteEvent on the default EventBus,
 * saves it and swaps in the in-memory copy.
 */
package br.com.mibevel.favorite;

import android.content.Context;

import androidx.annotation.NonNull;

import br.com.mibevel.provider.model.Favorite;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.service.singleton.Cache;
import mibevel.favorites.FavoritesService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public abstract class FavoriteManager {

    /**
     * The event's local flag is the inverse of persistFavorites' flag: server updates post true
     * and local edits post false.
     */
    public final static class FavoriteEvent {
        public enum Type {UPDATE, ADD, REMOVE}

        private boolean local;
        private Type type;
        private Favorite favorite;

        public FavoriteEvent(boolean local, Type type, Favorite favorite) {
            this.local = local;
            this.type = type;
            this.favorite = favorite;
        }

        public final boolean isLocal() {
            return this.local;
        }

        public final Favorite getFavorite() {
            return this.favorite;
        }

        public final FavoriteManager.FavoriteEvent.Type getType() {
            return this.type;
        }
    }

    public interface FavoriteCallback {
        void onSuccess(Cache.Favorites favorites);
        void onError(MibevelError error);
    }

    /**
     * A weak reference, so the list can be reclaimed; loadFavorites rebuilds it from Cache once it
     * is cleared.
     */
    private static WeakReference<Cache.Favorites> cachedFavorites;
    /**
     * Set while a server fetch is running, so repeated refreshFavorites calls return at once; the
     * fetch's callback clears it.
     */
    private static boolean updating;

    /**
     * Returns the shared, mutable list instance, so callers that change it must call
     * persistFavorites afterwards. A stale cache triggers refreshFavorites first.
     */
    static Cache.Favorites loadFavorites(@NonNull Context context) {
        if (new Cache().needUpdate(Cache.CacheType.FAVORITES)) {
            refreshFavorites(context);
        }
        Cache.Favorites favorites = cachedFavorites.get();
        if (favorites == null) {
            favorites = new Cache().getFavorites();
            // Falls back to an empty list so callers never get null.
            if (favorites == null) {
                favorites = new Cache.Favorites(new ArrayList<>());
            }
            cachedFavorites = new WeakReference<>(favorites);
        }
        return favorites;
    }

    public static void refreshFavorites(@NonNull final Context context) {
        if (updating) {
            return;
        }

        updating = true;
        // Only resets the updating flag, because FavoriteLoadListener has already persisted the
        // list before it calls this.
        FavoriteCallback callback = new FavoriteCallback() {
            @Override
            public void onSuccess(Cache.Favorites favorites) {
                clearUpdating();
            }

            @Override
            public void onError(MibevelError error) {
                clearUpdating();
            }
        };

        FavoritesService.getInstance().getFavorites(new FavoriteLoadListener(context, callback));
    }

    static void clearUpdating() {
        updating = false;
    }

    public static void addFavorite(@NonNull final Context context,
                                   FavoriteCheckBoxHelper.AddFavoriteErrorCallback errorCallback,
                                   @NonNull Product product) {
        addLocalFavorite(context, product);
        // The favorite is keyed by product.getRealId(). The ADD event is posted before the
        // request, and AddFavoriteListener removes the entry again on failure.
        FavoritesService.getInstance().addFavorite(new Favorite(product.getRealId()), new AddFavoriteListener(context, errorCallback, product));
    }

    public static boolean isFavorite(@NonNull final Context context, @NonNull final Product product) {
        // Binary search is valid because persistFavorites keeps the list sorted; a non-negative
        // index means the product is present.
        return Collections.binarySearch(FavoriteManager.loadFavorites(context).getFavorites(), new Favorite(product.getRealId())) >= 0;
    }

    static void addLocalFavorite(@NonNull final Context context, @NonNull final Product product) {
        final Cache.Favorites favorites = FavoriteManager.loadFavorites(context);
        // There is no duplicate check here, and the list stays unsorted until persistFavorites
        // sorts it.
        favorites.getFavorites().add(new Favorite(product.getRealId()));
        FavoriteManager.persistFavorites(favorites, true, FavoriteEvent.Type.ADD, new Favorite(product.getRealId()));
    }
    
    static void removeLocalFavorite(@NonNull final Context context, @NonNull final Product product) {
        final Cache.Favorites favorites = FavoriteManager.loadFavorites(context);
        // A missing id returns early, with no event and no save.
        final int idx = Collections.binarySearch(favorites.getFavorites(), new Favorite(product.getRealId()));
        if (idx < 0) {
            return;
        }
        favorites.getFavorites().remove(idx);
        FavoriteManager.persistFavorites(favorites, true, FavoriteEvent.Type.REMOVE, new Favorite(product.getRealId()));
    }

    public static void removeFavorite(@NonNull final Context context,
                                      FavoriteCheckBoxHelper.RemoveFavoriteErrorCallback errorCallback,
                                      @NonNull final Product product) {
        // The REMOVE event is posted first; RemoveFavoriteListener re-adds the product if the
        // server call fails.
        FavoriteManager.removeLocalFavorite(context, product);
        FavoritesService.getInstance().removeFavorite(product.getRealId(), new RemoveFavoriteListener(context, errorCallback, product));
    }

    public static void discardFavorite(Context context, Product product) {
        removeLocalFavorite(context, product);
    }

    static void persistFavorites(@NonNull Cache.Favorites favorites, boolean local, @NonNull FavoriteEvent.Type type,
                                              Favorite favorite) {
        // A null list is replaced with an empty one so the sort and the comparison below can run.
        if (favorites.getFavorites() == null) {
            favorites.setFavorites(new ArrayList<>());
        }
        Collections.sort(favorites.getFavorites());
        if (!local) {
            // Only notify when the stored list differs from the new one
            final Cache.Favorites storedFavorites = new Cache().getFavorites();
            if (storedFavorites != null && storedFavorites.getFavorites() != null &&
                    storedFavorites.getFavorites().size() == favorites.getFavorites().size()) {
                // Pairs are compared after sorting. For example, stored [A, C] and new [A, B]
                // differ at index 1, so one event is posted and the loop stops; equal lists post
                // nothing.
                for (int i = 0; i < storedFavorites.getFavorites().size(); ++i) {
                    if (storedFavorites.getFavorites().get(i).compareTo(favorites.getFavorites().get(i)) != 0) {
                        EventBus.getDefault().post(new FavoriteEvent(true, type, favorite));
                        break;
                    }
                }
            }
            else {
                // A missing stored list or a different size counts as a change.
                EventBus.getDefault().post(new FavoriteEvent(true, type, favorite));
            }
        }
        else {
            EventBus.getDefault().post(new FavoriteEvent(false, type, favorite));
        }
        // Saved only after the comparison, which has to read the previous stored list.
        new Cache().saveFavorites(favorites, local);
        cachedFavorites = new WeakReference<>(favorites);
    }

    static {
        // Starts out empty, so the first loadFavorites call reads from Cache.
        cachedFavorites = new WeakReference<Cache.Favorites>(null);
    }
}
