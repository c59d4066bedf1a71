package br.com.mibevel.cart.manager

import android.content.Context
import android.content.SharedPreferences

import br.com.mibevel.provider.model.Cart
import br.com.mibevel.service.MibevelApplication
import br.com.mibevel.service.singleton.MibevelConfig

import com.google.gson.Gson

import app.job.CartsCleanerScheduler

object CartStorage {

    @JvmStatic
    fun getInstance() = this

    /**
     * Read again on every access, not cached.
     */
    private val preferences: SharedPreferences
        get() = MibevelConfig.getInstance().getSharedPreferences(MibevelApplication.getInstance() as Context)

    /**
     * An empty selection uses the plain "Cart" and "CartId" keys. A selection "a" gives
     * "MibevelCart_a", "MibevelCart_aId" and "MibevelCart_aTTL".
     */
    private fun getCartKey(selected: String) = if (selected.isEmpty()) "Cart" else {
            "MibevelCart_$selected"
        }
    private fun getCartIdKey(selected: String) = if (selected.isEmpty()) "CartId" else {
                "MibevelCart_" + selected + "Id"
            }
    /**
     * No empty-selection case here, so "" gives "MibevelCart_TTL".
     */
    private fun getTtlKey(selected: String) = "MibevelCart_" + selected + "TTL"

    var selectedCartKey: String
        get() = preferences.getString("PreferenceSelectedCartKey", "") ?: ""
        private set(value) {
            val editorSelected = preferences.edit()
            editorSelected.putString("PreferenceSelectedCartKey", value)
            editorSelected.apply()
        }

    /**
     * Keys are kept but blanked, so getCart then returns null.
     */
    fun clearSelectedCart() {
        preferences.edit().apply {
            putString(getCartIdKey(selectedCartKey), "")
            putString(getCartKey(selectedCartKey), "")
            putLong(getTtlKey(selectedCartKey), 0)
            apply()
        }
    }

    /**
     * Null when the entry is missing, empty or cannot be parsed.
     */
    val cart: Cart? get() {
        val cartString = preferences.getString(getCartKey(selectedCartKey), "")

        if (cartString == null || cartString.isEmpty()) {
            return null
        }

        return try {
            Gson().fromJson(cartString, Cart::class.java)
        } catch (e: Exception) {
            null
        }
    }

    val cartId: String? get() = preferences.getString(getCartIdKey(selectedCartKey), "")

    fun saveCart(cart: Cart) {
        preferences.edit().apply {
            putString(getCartIdKey(selectedCartKey), cart.id ?: "")
            putString(getCartKey(selectedCartKey), Gson().toJson(cart))
            // The TTL entry holds the save time in ms, which removeExpiredCarts measures from.
            putLong(getTtlKey(selectedCartKey), System.currentTimeMillis())
            apply()
        }
        // The cleaner runs once this save's 15 days are over; a later save moves it on (same job id).
        CartsCleanerScheduler.scheduleCartsCleaner()
    }

    /**
     * Removes every listed cart saved more than 15 days ago; when that is the selected one, the
     * selection falls back to the plain cart and the cleaner is scheduled again. Returns true only
     * when the list is non-empty and every listed cart was removed.
     */
    fun removeExpiredCarts(): Boolean {
        val cartList: MutableSet<String>? = preferences.getStringSet("PreferenceCartKeyList", mutableSetOf())?.toMutableSet()
        val removedList: MutableList<String> = mutableListOf()

        // Iterates over a copy, since the stored set is modified below
        cartList?.toList()?.forEach {
            // A missing TTL reads as 0, so that cart counts as expired. 15 days is 15 ×
            // 86,400,000 = 1,296,000,000 ms.
            val cartTtl = preferences.getLong(getTtlKey(it), 0)
            // Carts expire after 15 days
            if (cartTtl + 1296000000L < System.currentTimeMillis()) {
                removedList.add(it)

                if (selectedCartKey == it) {
                    CartsCleanerScheduler.scheduleCartsCleaner()
                    selectedCartKey = ""
                }

                preferences.edit().apply {
                    remove(getCartKey(it))
                    remove(getCartIdKey(it))
                    remove(getTtlKey(it))
                    // Re-read each time so earlier removals in this loop stay removed.
                    val set = preferences.getStringSet("PreferenceCartKeyList", mutableSetOf())
                    set?.remove(it)
                    set?.let { putStringSet("PreferenceCartKeyList", it) }
                    apply()
                }
            }
        }

        return cartList != null && cartList.size == removedList.size && cartList.isNotEmpty()
    }
}
