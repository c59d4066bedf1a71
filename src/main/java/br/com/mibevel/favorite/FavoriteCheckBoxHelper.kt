/*
 * Keeps a favorite CheckBox in step with a product's favorite state and sends the user's toggles
 * to FavoriteManager. setFavoriteChecked detaches the listener, sets the checked state and tint,
 * then attaches a new listener, so changes made in code never send a request. toggleFavorite
 * restyles the box before the result is known. For an add, it also logs a wishlist event with a
 * screen label before asking FavoriteManager to add. On failure, the error callbacks restore the
 * opposite state through setFavoriteChecked and show a Toast.
 */
package br.com.mibevel.favorite

import android.content.Context
import android.widget.CheckBox
import android.widget.Toast
import androidx.core.content.ContextCompat
import analytics.AnalyticsHub
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.service.singleton.Cache
import br.com.mibevel.service.singleton.StoreTheme

/**
 * Shared helper responsible for toggling favorites on CheckBox views and keeping
 * the checked-state styling consistent.
 */
object FavoriteCheckBoxHelper {

    @JvmStatic
    fun bindFavoriteCheckBox(context: Context, checkBox: CheckBox, product: Product?) {
        // A null product leaves the box's state, style and listener as they were.
        product?.let {
            setFavoriteChecked(context, checkBox, it, FavoriteManager.isFavorite(context, it))
        }
    }

    @JvmStatic
    fun setFavoriteChecked(context: Context, checkBox: CheckBox, product: Product, checked: Boolean) {
        // Without clearing the listener first, the next assignment would call toggleFavorite and
        // send a spurious add or remove request.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = checked
        applyFavoriteStyle(context, checkBox, checked)
        checkBox.setOnCheckedChangeListener { _, isChecked -> toggleFavorite(context, checkBox, product, isChecked) }
    }

    @JvmStatic
    fun toggleFavorite(context: Context, checkBox: CheckBox, product: Product, checked: Boolean) {
        // The style changes right away, before FavoriteManager reports success or failure.
        applyFavoriteStyle(context, checkBox, checked)
        if (checked) {
            // The label comes from the runtime class name of the context, so a HomeActivity
            // context gives "home", while any unlisted class, subclasses included, gives
            // "product_detail".
            val screen = when (context.javaClass.simpleName) {
                "FavoriteActivity" -> "favorite"
                "HomeActivity" -> "home"
                "SearchResultActivity" -> "search_result"
                "FavoriteAdapter" -> "favorite"
                "Favorite" -> "favorite"
                else -> "product_detail"
            }
            AnalyticsHub.trackAddToWishlist(product, screen)
            FavoriteManager.addFavorite(context, AddFavoriteErrorCallback(context, checkBox, product), product)
        } else {
            FavoriteManager.removeFavorite(context, RemoveFavoriteErrorCallback(context, checkBox, product), product)
        }
    }

    private fun applyFavoriteStyle(context: Context, checkBox: CheckBox, checked: Boolean) {
        // A fresh foreground drawable is set on every call, and the tint below applies to that new
        // drawable.
        checkBox.foreground = ContextCompat.getDrawable(context, R.drawable.mbfq_favorite_shape_button)
        val color = if (checked) {
            StoreTheme.getInstance().mibevelTheme.favoriteButtonColor.formattedColor
        } else {
            ContextCompat.getColor(context, R.color.mibevel_favorite_disabled)
        }
        checkBox.foreground?.setTint(color)
    }

    internal class AddFavoriteErrorCallback(
        private val context: Context,
        private val box: CheckBox,
        private val product: Product
    ) : FavoriteManager.FavoriteCallback {
        /**
         * Success needs no work, because the box already shows the new state.
         */
        override fun onSuccess(favorites: Cache.Favorites) {}
        override fun onError(error: MibevelError) {
            // Reverting through setFavoriteChecked rather than isChecked keeps the revert from
            // firing a remove request.
            setFavoriteChecked(context, box, product, false)
            // A null error message falls back to a formatted string that includes the product
            // name.
            Toast.makeText(context, error.message ?: context.resources.getString(R.string.mbfq_try_again_favorite_error, product.name), Toast.LENGTH_LONG).show()
        }
    }

    internal class RemoveFavoriteErrorCallback(
        private val context: Context,
        private val box: CheckBox,
        private val product: Product
    ) : FavoriteManager.FavoriteCallback {
        override fun onSuccess(favorites: Cache.Favorites) {}
        override fun onError(error: MibevelError) {
            setFavoriteChecked(context, box, product, true)
            Toast.makeText(context, error.message ?: context.resources.getString(R.string.mbfq_try_again_unfavorite_error, product.name), Toast.LENGTH_LONG).show()
        }
    }
}
