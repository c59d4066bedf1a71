/*
 * Plugs the subscription feature into host screens: it supplies profile, product-detail and cart
 * views, handles cart item actions, and redirects to the subscription list. Every view getter
 * first checks isEnabled, which needs both the store configuration flag and the base redirect's
 * own check, and returns null when that fails. createObject hands back this same controller for
 * four view keys, so one instance serves as each provider. A SubscriptionAction either opens the
 * create screen with its cart item or removes the item's subscription through CartManager, with
 * CartRemoveCallback closing the loading dialog and then refreshing or showing the error.
 */
package br.com.mibevel.subscription.controller

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.redirect.utils.DefaultRedirect
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.subscription.models.SubscriptionAction
import br.com.mibevel.subscription.presentation.create.SubscriptionCreateActivity
import br.com.mibevel.subscription.presentation.list.SubscriptionListActivity
import br.com.mibevel.subscription.widget.SubscriptionCartAdapterFooterView
import br.com.mibevel.subscription.widget.SubscriptionCartItemFooterPreviewView
import br.com.mibevel.subscription.widget.SubscriptionCartItemFooterView
import br.com.mibevel.subscription.widget.SubscriptionProductActivityDetailView
import br.com.mibevel.subscription.widget.SubscriptionProfileMenuItemView
import app.util.JsonResponseCallback
import ui.IntentExtras
import app.ui.activity.ErrorView
import app.ui.activity.LoadingView
import cart.CartInteractionHandler
import moduleviews.CartItemViewProvider
import moduleviews.ProductDetailViewProvider
import subscription.SubscriptionProfileModuleProvider

@Keep
class SubscriptionController : DefaultRedirect(),
    ProductDetailViewProvider,
    CartInteractionHandler,
    SubscriptionProfileModuleProvider,
    CartItemViewProvider {
    override fun getProfileView(parent: ViewGroup): View? {
        if (!isEnabled()) {
            return null
        }

        return SubscriptionProfileMenuItemView(parent.context)
    }

    override fun getProductDetailView(
        parent: ViewGroup,
        product: Product,
        selected: Boolean
    ): View? {
        if (!isEnabled()) {
            return null
        }

        val purchase = product.subscription

        // The detail view appears only when the product has a subscription with at least one
        // option; a null subscription or a null or empty options list returns null.
        val enable = (purchase != null && !purchase.options.isNullOrEmpty())

        if (!enable) {
            return null
        }

        val subscriptionView = SubscriptionProductActivityDetailView(parent.context)

        subscriptionView.bindProduct(product, selected)

        return subscriptionView
    }

    override fun getCartItemView(parent: ViewGroup): View? {
        if (!isEnabled()) {
            return null
        }

        return SubscriptionCartItemFooterView(parent.context)
    }

    override fun getCartItemListFooterView(parent: ViewGroup): View? {

        if (!isEnabled()) {
            return null
        }

        return SubscriptionCartAdapterFooterView(parent.context)
    }

    override fun getCartItemPreviewView(parent: ViewGroup): View? {

        if (!isEnabled()) {
            return null
        }

        return SubscriptionCartItemFooterPreviewView(parent.context)
    }

    override fun onCartItemInteraction(
        context: Context,
        action: Any,
        loading: LoadingView,
        error: ErrorView,
        update: () -> Unit
    ): Boolean {
        // Any other action type returns false, so this handler leaves it unhandled.
        if (action !is SubscriptionAction) {
            return false
        }

        when (action.type) {
            SubscriptionAction.Type.CREATE -> {

                val intent = Intent(context, SubscriptionCreateActivity::class.java)

                // The cart item travels to the create screen under the CartItemExtra key.
                IntentExtras.put(intent, "CartItemExtra", action.item)

                context.startActivity(intent)
            }
            SubscriptionAction.Type.REMOVE -> {
                // The dialog goes up before the request starts; CartRemoveCallback closes it on
                // either outcome.
                loading.showLoadingDialog(null)

                // The same LoadingView fills both loading and loadingDialog, so success and error
                // both dismiss this one dialog.
                val callback = CartRemoveCallback(
                    loading = loading,
                    update = update,
                    loadingDialog = loading,
                    errorView = error
                )

                CartManager.instance.removeItemSubscription(action.item, callback)
            }
        }

        // True is returned for both types as soon as the work starts, before any remove request
        // has finished.
        return true
    }

    /**
     * These four keys return the controller itself, since it implements the matching provider
     * interfaces; any other key falls through to DefaultRedirect.
     */
    override fun createObject(action: String, parent: Any?): Any? {
        if ("SubscriptionProfileView" == action) {
            return this
        }

        if ("SubscriptionCartItemView" == action) {
            return this
        }

        if ("SubscriptionProductDetailView" == action) {
            return this
        }

        if ("SubscriptionCartItemListFooterView" == action) {
            return this
        }

        return super.createObject(action, parent)
    }

    /**
     * The redirect always opens the subscription list, whatever parent is.
     */
    override fun createRedirectIntent(context: Context, parent: Any?): Intent {
        val intent = Intent(context, SubscriptionListActivity::class.java)

        return intent
    }

    override fun isEnabled(): Boolean {

        val isEnabled = StoreConfig.getBoolean(ConfigurationEnum.enableSubscriptionModule)

        return (isEnabled && super.isEnabled())
    }

    class CartRemoveCallback(
        private val loading: LoadingView,
        private val update: () -> Unit,
        private val loadingDialog: LoadingView,
        private val errorView: ErrorView
    ) : JsonResponseCallback<Cart>(Cart::class.java) {
        /**
         * On success the dialog closes first, then update runs so the caller can redraw the cart.
         */
        override fun onSuccess(model: Cart) {
            val cart = model as Cart?

            loading.dismissLoadingDialog()

            update.invoke()
        }

        /**
         * On failure the dialog closes and the error is shown; update is not called.
         */
        override fun onError(error: MibevelError) {
            loadingDialog.dismissLoadingDialog()

            errorView.showError(error)
        }
    }
}
