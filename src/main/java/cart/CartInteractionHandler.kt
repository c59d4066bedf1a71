package cart

import android.content.Context
import app.ui.activity.ErrorView
import app.ui.activity.LoadingView
import br.com.mibevel.controller.enumeration.ModuleName
import modules.ModuleRegistry
import moduleviews.CartItemViewProvider

/**
 * The subscription module's part in the cart: it acts on a cart item's subscription action and calls
 * update when the cart changed.
 */
interface CartInteractionHandler {

    fun onCartItemInteraction(context: Context, action: Any, loading: LoadingView, error: ErrorView, update: () -> Unit): Boolean

    companion object {
        /** The SUBSCRIPTION module when it is present and handles cart items, else null. */
        @JvmStatic
        fun getInstance(): CartInteractionHandler? = ModuleRegistry.getModule(ModuleName.SUBSCRIPTION) as? CartInteractionHandler
    }

    /** The SUBSCRIPTION module as the provider of a cart line's preview view, else null. */
    object SubscriptionInteractionHandlerProvider {
        @JvmStatic
        fun get(): CartItemViewProvider? = ModuleRegistry.getModule(ModuleName.SUBSCRIPTION) as? CartItemViewProvider
    }
}
