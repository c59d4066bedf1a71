package moduleviews

import android.view.View
import android.view.ViewGroup

/** A module that adds its own view to a cart line's preview (the subscription module). */
interface CartItemViewProvider {

    fun getCartItemPreviewView(parent: ViewGroup): View?
}
