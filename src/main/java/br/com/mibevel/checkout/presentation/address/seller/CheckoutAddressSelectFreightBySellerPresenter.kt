/*
 * Tracks the seller on screen and redraws its freight from the cart. A chosen freight goes to
 * CartManager with the group's SKU ids, and CartRequestCallback feeds the updated cart back into
 * refreshFreight; later resumes refresh from the cached cart.
 */
package br.com.mibevel.checkout.presentation.address.seller

import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.checkout.presentation.address.freight.FreightSelectionListener
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.Freight
import br.com.mibevel.provider.model.FreightByGroup
import br.com.mibevel.provider.model.FreightBySellerV2

internal class CheckoutAddressSelectFreightBySellerPresenter(val view: SellerFreightView) :
        FreightSelectionListener {

    /**
     * Empty until bindFreight sets it; refreshFreight matches sellers on it.
     */
    private var sellerId = ""

    fun bindFreight(freight: FreightBySellerV2) {
        sellerId = freight.sellerId ?: ""
        view.showSellerFreightDetail(freight)
    }

    internal fun refreshFreight(cart: Cart?) {
        // A null argument falls back to the manager's cart; with neither, nothing is redrawn.
        val newCart = cart ?: CartManager.instance.cart ?: return

        val freight = FreightBySellerV2.create(newCart)
                .firstOrNull { it.sellerId == sellerId }

        // A seller missing from the cart, such as after all its items were removed, closes the
        // screen through showSellerList.
        if (freight == null) {
            view.showSellerList()
            return
        }

        view.showSellerFreightDetail(freight)
    }

    override fun onFreightSelected(freight: Freight, group: FreightByGroup) {
        view.showLoadingDialog(null)
        CartManager.instance.setMultiFreight(ArrayList(group.products.map { it.skuId }), freight, CartRequestCallback(this))
    }

    override fun onFreightGroupSelected(group: FreightByGroup) {
        view.showSellerGroup(group)
    }

    /**
     * Set by the first onResume, which comes right after bindFreight and so needs no refresh.
     */
    private var resumedOnce = false
    fun onResumeRefresh() {
        if (!resumedOnce) {
            resumedOnce = true
            return
        }

        refreshFreight(null)
    }
}
