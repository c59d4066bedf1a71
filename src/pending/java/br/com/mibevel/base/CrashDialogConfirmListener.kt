package br.com.mibevel.base

import android.view.View

import br.com.mibevel.base.search.presentation.result.SearchResultActivity
import br.com.mibevel.base.utils.FastGridProductImplement
import br.com.mibevel.checkout.presentation.address.CheckoutAddressFragment
import br.com.mibevel.checkout.presentation.address.freight.CheckoutAddressSelectFreightView
import br.com.mibevel.client.presentation.address.ClientAddressActivity
import br.com.mibevel.client.presentation.address.ClientAddressEcuadorActivity
import br.com.mibevel.controller.enumeration.ModuleName
import br.com.mibevel.favorite.presentation.FavoriteAdapter
import br.com.mibevel.orders.presentation.list.OrderListAdapter
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.FreightByGroup
import br.com.mibevel.provider.model.Order
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.SearchCriteria
import br.com.mibevel.push.presentation.list.PushListAdapter
import br.com.mibevel.subscription.models.SubscriptionAction
import br.com.mibevel.utils.ui.dialog.MibevelDialog

import actions.SubscriptionListener
import adapters.ItemAdapter
import models.ListItem
import navigation.ModuleNavigator
import app.push.PushItem

// kind 0 -> faz mandatoriamente a activity ser cast de ModulesListActivity e a payload uma referencia ao MibevelDialog
// kind 1 -> faz mandatoriamente a activity ser cast de SearchResultActivity e a payload uma referencia ao SearchCriteria
// kind 2 -> faz mandatoriamente a activity ser cast de FastGridProductImplement e a payload uma referencia ao MibevelDialog
// kind 3 -> faz mandatoriamente a activity ser cast de CheckoutAddressFragment e a payload uma referencia ao MibevelDialog
// kind 4 -> faz mandatoriamente a activity ser cast de CheckoutAddressSelectFreightView e a payload uma referencia ao FreightByGroup selecionado
// kind 5 -> faz mandatoriamente a activity ser cast de ClientAddressActivity e a payload uma referencia ao MibevelDialog
// kind 6 -> faz mandatoriamente a activity ser cast de ClientAddressEcuadorActivity e a payload uma referencia ao MibevelDialog
// kind 7 -> faz mandatoriamente a activity ser cast de FavoriteHolder e a payload uma referencia ao Product
// kind 8 -> faz mandatoriamente a activity ser cast de OrderListAdapter e a payload uma referencia a Order
// kind 9 -> faz mandatoriamente a activity ser cast de PushListAdapter e a payload uma referencia ao PushItem
// kind 10 -> a activity pode ser nula ou um SubscriptionListener e a payload uma referencia ao CartItem
// demais kinds -> faz mandatoriamente a activity ser cast de ItemAdapter e a payload uma referencia ao ListItem
class CrashDialogConfirmListener(val kind: Int,
                                 val target: Any?,
                                 val payload: Any?) :
    View.OnClickListener {

    /**
     * Argument order differs from the primary constructor: the dialog becomes the payload.
     */
    constructor(dialog: MibevelDialog,
                target: Any?,
                kind: Int) : this(kind, target, dialog)

    /**
     * target and payload must match the types listed for kind; a mismatch throws
     * ClassCastException. Any kind above 10, or below 0, falls into the else branch.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val activity = target as ModulesListActivity
                val dialog = payload as MibevelDialog
                activity.javaClass.simpleName
                dialog.dismiss()
            }
            1 -> {
                SearchResultActivity.switchToListLayout(target as SearchResultActivity, payload as SearchCriteria)
            }
            2 -> {
                FastGridProductImplement.openSellerWhiteLabel(payload as MibevelDialog, target as FastGridProductImplement)
            }
            3 -> {
                // The dialog is dismissed before login opens. requireActivity throws if the
                // fragment is no longer attached.
                val dialog = payload as MibevelDialog
                val fragment = target as CheckoutAddressFragment
                dialog.dismiss()
                val activity = fragment.requireActivity()
                ModuleNavigator.openModule(activity, ModuleName.LOGIN, null)
            }
            4 -> {
                CheckoutAddressSelectFreightView.onFreightClick(target as CheckoutAddressSelectFreightView, payload as FreightByGroup)
            }
            5 -> {
                // Dismissed before leaving the screen. Kind 6 does the same for the Ecuador
                // screen.
                val dialog = payload as MibevelDialog
                val activity = target as ClientAddressActivity
                dialog.dismiss()
                activity.onBackPressed()
            }
            6 -> {
                val dialog = payload as MibevelDialog
                val activity = target as ClientAddressEcuadorActivity
                dialog.dismiss()
                activity.onBackPressed()
            }
            7 -> {
                FavoriteAdapter.FavoriteHolder.openProduct(target as FavoriteAdapter.FavoriteHolder, payload as Product)
            }
            8 -> {
                OrderListAdapter.openOrder(target as OrderListAdapter, payload as Order)
            }

            9 -> {
                PushListAdapter.handleItemClick(target as PushListAdapter, payload as PushItem)
            }

            10 -> {
                // A null target makes this kind do nothing, but payload must still be a non-null
                // CartItem or the cast throws.
                val listener = target as SubscriptionListener?
                val item = payload as CartItem
                listener?.onSubscriptionAction(SubscriptionAction(SubscriptionAction.Type.CREATE,
                    item))
            }

            else -> {
                ItemAdapter.onItemClick(target as ItemAdapter, payload as ListItem)
            }
        }
    }
}
