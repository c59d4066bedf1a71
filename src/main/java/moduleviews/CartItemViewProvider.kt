package moduleviews

import android.view.View
import android.view.ViewGroup

/**
 * A module that adds its own views to the cart (the subscription module): under a cart line, under the
 * cart's list, and in a cart line's preview.
 */
interface CartItemViewProvider {

    fun getCartItemView(parent: ViewGroup): View?

    fun getCartItemListFooterView(parent: ViewGroup): View?

    fun getCartItemPreviewView(parent: ViewGroup): View?
}
