package br.com.mibevel.service.singleton

import android.content.Context
import br.com.mibevel.provider.model.CacheElement
import br.com.mibevel.provider.model.CategoryTree
import br.com.mibevel.provider.model.Favorite
import br.com.mibevel.provider.model.Home
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.provider.model.SearchResult
import br.com.mibevel.provider.model.StoreLocation
import br.com.mibevel.provider.model.StorePreference
import br.com.mibevel.service.MibevelApplication
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The app's local copies of what it downloads. The store configuration and theme are kept in the
 * app's preferences across launches; screen content (home pages, searches) lives for the process.
 */
class Cache {

    private val preferences
        get() = MibevelApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    private fun <T> read(key: String, type: Class<T>): T? {
        val json = preferences.getString(key, null) ?: return null
        return try {
            Gson().fromJson(json, type)
        } catch (e: Exception) {
            null
        }
    }

    private fun write(key: String, value: Any?) {
        preferences.edit().putString(key, if (value == null) null else Gson().toJson(value)).apply()
    }

    val storePreference: StorePreference?
        get() = read(KEY_STORE_PREFERENCE, StorePreference::class.java)

    val theme: MibevelTheme?
        get() = read(KEY_THEME, MibevelTheme::class.java)

    fun saveStorePreference(storePreference: StorePreference?) = write(KEY_STORE_PREFERENCE, storePreference)

    fun saveTheme(theme: MibevelTheme?) = write(KEY_THEME, theme)

    /** The product ids the client marked as favorites; FavoriteManager keeps the list sorted. */
    class Favorites(favorites: List<Favorite>?) {
        var favorites: MutableList<Favorite>? = favorites?.let { ArrayList(it) }
    }

    /** What can go stale: a type needs an update until the server's copy was saved in this process. */
    enum class CacheType {
        FAVORITES
    }

    fun needUpdate(type: CacheType): Boolean = type !in updatedFromServer

    val favorites: Favorites?
        get() = read(KEY_FAVORITES, Favorites::class.java)

    /** local: the list changed on the device only, so it still needs the server's copy. */
    fun saveFavorites(favorites: Favorites?, local: Boolean) {
        write(KEY_FAVORITES, favorites)
        if (!local) {
            updatedFromServer.add(CacheType.FAVORITES)
        }
    }

    /** The store list of the last non-empty answer, kept for the server's "not modified" reply. */
    val stores: List<StoreLocation>?
        get() = preferences.getString(KEY_STORES, null)?.let {
            try {
                Gson().fromJson<List<StoreLocation>>(it, object : TypeToken<List<StoreLocation>>() {}.type)
            } catch (e: Exception) {
                null
            }
        }

    fun saveStores(stores: List<StoreLocation>?) = write(KEY_STORES, stores)

    /** The home page with this id (null: the store's main home), if it was loaded in this process. */
    fun getHome(homeId: String?): Home? = homes[homeId]

    fun saveHome(home: Home?, homeId: String?) {
        if (home == null) homes.remove(homeId) else homes[homeId] = home
    }

    /**
     * The search result saved for this product list (same id, title and type). A miss gives an
     * empty result (no products): callers read its products without a null check.
     */
    fun getSearch(element: CacheElement?): SearchResult = element?.let { searches[searchKey(it)] } ?: SearchResult()

    fun saveSearch(result: SearchResult?, element: CacheElement?) {
        if (element == null) return
        if (result == null) searches.remove(searchKey(element)) else searches[searchKey(element)] = result
    }

    /** The store's category tree, if it was loaded in this process. */
    val category: CategoryTree?
        get() = categoryTree

    fun saveCategory(tree: CategoryTree?) {
        categoryTree = tree
    }

    companion object {
        @Volatile
        private var categoryTree: CategoryTree? = null
        private val updatedFromServer: MutableSet<CacheType> = java.util.Collections.synchronizedSet(HashSet())
        private const val KEY_FAVORITES = "Favorites"
        private const val KEY_STORES = "Stores"
        // Screen content lives for the process, in memory.
        private val homes = java.util.Collections.synchronizedMap(HashMap<String?, Home>())
        private val searches = java.util.Collections.synchronizedMap(HashMap<String, SearchResult>())

        private fun searchKey(element: CacheElement) = "${element.id}|${element.title}|${element.type}"

        private const val FILE_NAME = "MibevelCache"
        private const val KEY_STORE_PREFERENCE = "StorePreference"
        private const val KEY_THEME = "Theme"
    }
}
