/*
 * Opens the shopping lists screen and adds products to a list through a dialog, serving both as a
 * redirect and as an add-product handler. Its behaviour depends on the shopping-list type in
 * StoreConfig: isEnabled gates both redirects, and the Organomix type changes how a product is
 * handed to the dialog. doIfCanAddProduct runs a given action only for a client with a token and
 * offers login to everyone else.
 */
package br.com.mibevel.base.controller

import app.action.AddProductHandler
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import br.com.mibevel.base.R
import br.com.mibevel.base.ShoppingListsActivity
import br.com.mibevel.base.dialog.AddToShoppingListDialog
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.provider.enumeration.ShoppingListEnum
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.ProductInCart
import br.com.mibevel.redirect.utils.DefaultRedirect
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.base.ClientUtils
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import app.redirect.redirect
import io.reactivex.rxjava3.core.Observable

@Keep
open class ShoppingListController : DefaultRedirect(), AddProductHandler {
    /**
     * Off when the configured type is None or MIBEVEL. Both redirect overloads then return without
     * starting anything.
     */
    override fun isEnabled(): Boolean {
            val shoppingListEnum = StoreConfig.getConfigurationShoppingListType()
            return !(shoppingListEnum == ShoppingListEnum.None || shoppingListEnum == ShoppingListEnum.MIBEVEL)
        }

    override fun getBadgeObservable(): Observable<*>? = null

    override fun getBadgeCount(): Int = 0

    /**
     * Adds "addToShoppingList" to whatever actions the base class recognises; createObject returns
     * this controller for that action.
     */
    override fun hasAction(action: String): Boolean {
        return action == "addToShoppingList" || super.hasAction(action)
    }

    override fun redirect(activity: Activity, reqCode: Int, args: Any?) {
        // Both overloads check isEnabled before building the intent, so a disabled type starts
        // nothing and createRedirectIntent is not reached.
        if (!isEnabled) return

        activity.startActivityForResult(createRedirectIntent(activity, args), reqCode)
    }

    override fun redirect(context: Context, args: Any?) {
        if (!isEnabled) return

        context.startActivity(createRedirectIntent(context, args))
    }

    override fun createObject(action: String, args: Any?): Any? {
        return if (action == "addToShoppingList") this else super.createObject(
            action,
            args
        )
    }

    override fun createRedirectIntent(context: Context, args: Any?): Intent {
        return Intent(context, ShoppingListsActivity::class.java)
    }

    override fun doAddProduct(activity: FragmentActivity, product: Any, sku: Any, quantity: Int) {
        // Anything other than a Product is ignored without any feedback.
        if (product !is Product)
            return

        val dialog = AddToShoppingListDialog().apply {
            setContext(activity)
            // The quantity is stored on the passed Product itself before the dialog receives it.
            product.setQuantity(quantity)

            if (StoreConfig.getConfigurationShoppingListType() == ShoppingListEnum.Organomix) {
                // Organomix takes a ProductInCart built from the first SKU, its first image and
                // its first seller's price, so the product needs at least one of each or the
                // indexing throws.
                val productInCart = ProductInCart()
                productInCart.productKey = product.id
                productInCart.name = product.productName
                productInCart.skuId = product.skus[0].id
                productInCart.image = product.skus[0].images[0].ImageUrl
                productInCart.price = product.skus[0].sellers[0].Price.toString()
                setProductInCart(productInCart)
            } else {
                setProduct(product)
            }
        }

        dialog.show(activity.supportFragmentManager, "shoplist")
    }

    override fun doIfCanAddProduct(context: Context, action: () -> Unit) {
        // Adding requires stored client data with a non-empty token; without one, the action is
        // dropped and a warning dialog offers either to dismiss or to go to LOGIN.
        val clientData = ClientUtils.get()
        if (clientData != null
            && !TextUtils.isEmpty(clientData.token)
        ) {
            action.invoke()
        } else {
            MibevelDialog(context, MibevelDialog.Type.WARNING).apply {
                setTitle(R.string.submit_engage)
                setMessageRes(R.string.submit_engage_message)
                setSecondaryButtonListener {
                    dismiss()
                }
                setPositiveButtonListener {
                    dismiss()
                    redirect(context, ModuleName.LOGIN, null)
                }
            }.show()
        }
    }

    companion object {
        /**
         * JvmStatic exposes these as static methods to Java callers; onDialogClick passes the
         * dialog's own context, and openLoginFromDialog dismisses the dialog before redirecting to
         * LOGIN.
         */
        @JvmStatic
        fun onDialogClick(dialog: MibevelDialog, view: View) = openLoginFromDialog(dialog, dialog.context, view)
        @JvmStatic
        fun openLoginFromDialog(dialog: MibevelDialog, context: Context, view: View?) {
            dialog.dismiss()
            redirect(context, ModuleName.LOGIN, null)
        }
    }
}
