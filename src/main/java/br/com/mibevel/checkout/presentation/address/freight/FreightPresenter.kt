/*
 * Turns a bound FreightByGroup into a list of FreightOptionViewModel rows and drives
 * CheckoutAddressFreightView to show them. bindGroup stores the group, rebuilds the rows and calls
 * updateSelection, which works out what the view shows for the chosen row. selectOption and
 * selectDeliveryWindow either change the shown selection here or hand a Freight to the
 * FreightSelectionListener. Both rely on the group and rows left by the last bindGroup call.
 */
package br.com.mibevel.checkout.presentation.address.freight

import analytics.AnalyticsHub
import app.checkout.FreightOptionViewModel
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.DeliveryWindow
import br.com.mibevel.provider.model.Freight
import br.com.mibevel.provider.model.FreightByGroup
import br.com.mibevel.provider.model.FreightBySellerV2
import br.com.mibevel.service.singleton.StoreConfig
import br.com.mibevel.utils.ui.formatter.FreightFormatter

class FreightPresenter {
    private lateinit var view : CheckoutAddressFreightView
    private var listener : FreightSelectionListener ?= null
    private var group : FreightByGroup ?= null
    /**
     * Rebuilt by each bindGroup call. Its order is the order the view lists rows in, and the index
     * passed to showFreightList refers to it.
     */
    private val options = mutableListOf<FreightOptionViewModel>()
    private var selectedOption: FreightOptionViewModel? = null

    constructor(view : CheckoutAddressFreightView) {
        this.view = view

    }

    private fun updateSelection(option: FreightOptionViewModel?) {
        selectedOption = option
        // indexOf compares by equality, so the first equal row gives the index. A null option, or
        // one not in the list, gives -1.
        val selectedIndex = selectedOption?.let { options.indexOf(it) } ?: -1
        view.showFreightList(selectedIndex, options)

        val freight = findSelectedFreight(option)
        val isWithdraw = option?.isWithdraw == true
        if (isWithdraw) {
            view.showFreightSelection(freight, group!!)
            view.showEmptyState()
        } else {
            view.hideLoading()
            view.showError()
            group?.let {
                // A FreightBySellerV2 with no subgroup yet shows loading instead of a summary, and
                // any other group shows its summary. bindGroup repeats this check after showing
                // the subgroup.
                if (it is FreightBySellerV2 && it.subgroup == null) {
                    view.showLoading()
                } else {
                    view.showGroupSummary(it)
                }
            }
        }

        // Runs for withdraw and delivery rows alike. A resolved freight with available delivery
        // windows gets its detail shown, while a null or windowless freight clears the options
        // area.
        if (freight != null && hasDeliveryWindows(freight)) {
            view.showFreightDetail(freight)
        } else {
            view.clearFreightOptions()
        }
    }

    /**
     * Checks in order: for a withdraw option, a selected WITHDRAW_IN_STORE freight; any selected
     * freight with a pickup point id, whatever option is passed; the selected freight with the same
     * id; else an available freight with that id.
     */
    private fun findSelectedFreight(option: FreightOptionViewModel?): Freight? {
        if (option == null) return null

        if (option.isWithdraw) {
            if (group?.selected?.type == Freight.Type.WITHDRAW_IN_STORE) return group?.selected
        }

        // If group or selected is null this value is null, which isNullOrEmpty treats as empty, so
        // the check is skipped.
        if (!group?.selected?.pickupPointId.isNullOrEmpty()) return group?.selected
        if (group?.selected?.id == option.id) return group?.selected

        return group?.available?.firstOrNull { freight -> freight.id == option.id }
    }

    private fun hasDeliveryWindows(freight: Freight): Boolean {
        return !freight.getAvailableDeliveryWindows().isNullOrEmpty()
    }

    fun hasSelection(): Boolean = selectedOption != null

    /**
     * Unlike hasSelection, this is true only when the chosen row resolves to a Freight through
     * findSelectedFreight.
     */
    fun hasSelectedFreight(): Boolean = findSelectedFreight(selectedOption) != null

    fun selectDeliveryWindow(deliveryWindow: DeliveryWindow) {
        // With no bound group or no selected freight, nothing happens.
        val source = group?.selected ?: return
        val freight = source.deepclone() ?: return
        freight.setSelectedDeliveryWindows(deliveryWindow)

        // If the freight still reports no selected windows after the set call, the listener is not
        // told.
        if (freight.getSelectedDeliveryWindows() == null) return

        listener?.onFreightSelected(freight, group!!)
    }

    /**
     * Withdraw rows and the already selected row only change what is shown here. Any other row is
     * looked up in available and passed to the listener without changing selectedOption. An id
     * found nowhere is ignored.
     */
    fun selectOption(freight: FreightOptionViewModel) {
        if (freight.isWithdraw) {
            updateSelection(freight)
            return
        }

        val source = group ?: return

        if (source.selected?.id == freight.id) {
            updateSelection(freight)
            return
        }

        val selected =  source.available.firstOrNull { it.id == freight.id }

        if (selected != null) listener?.onFreightSelected(selected, source)
    }

    fun bindGroup(group : FreightByGroup) {
        this.group = group

        // A seller group gets its name as the message, or an empty string when the store config
        // hides it or the name is null. Other groups pass null.
        if (group is FreightBySellerV2) {
            view.showMessage(
              if (StoreConfig.getBoolean(ConfigurationEnum.hideSellerNameInCheckoutFreightSellerOptionsContainer)
              ) "" else (group as FreightBySellerV2).sellerName ?: ""
            )
        } else {
            view.showMessage(null)
        }

        options.clear()
        // Without a cart, options stay empty and no selection, summary or analytics call is made.
        val cart = CartManager.getCart() ?: return

        var pickup : Freight ?= null
        var selectedIndex = -1
        for (freight in group.available) {
            val isSelected = freight.id == group.selected?.id
            val pickupPointEmpty = freight.pickupPointId.isNullOrEmpty()

            // NORMAL freights without a pickup point each become a delivery option;
            // WITHDRAW_IN_STORE or pickup-point freights collapse into one pickup option built from the first of them.
            if (freight.type == Freight.Type.NORMAL && pickupPointEmpty) {
                // Only the selected freight carries its chosen delivery window into the price
                // text.
                val deliveryWindow = if(isSelected) group.selected?.selectedDeliveryWindows else null
                options.add(FreightOptionViewModel(
                  freight.id,
                  freight.description,
                  FreightFormatter.priceBounds(freight, deliveryWindow),
                  FreightFormatter.estimateRange(freight),
                  false,
                  hasDeliveryWindows(freight))
                )
                if (isSelected) selectedIndex = options.size - 1
            } else if ((freight.type == Freight.Type.WITHDRAW_IN_STORE || !pickupPointEmpty)) {
                if (pickup == null) pickup = freight
                // -2 marks a selected pickup freight; its option is appended after the loop
                if (isSelected) selectedIndex = -2
            }
        }

        if (pickup != null) {
            val withPickup = selectedIndex == -2
            // The pickup row's index is the list size before it is appended. With two delivery
            // rows and a selected pickup freight, selectedIndex becomes 2.
            if (withPickup) selectedIndex = options.size

            val deliveryWindow = if(withPickup) group.selected?.selectedDeliveryWindows else null
            // The pickup row has a null id and an empty title, and it is the only row with
            // isWithdraw true.
            options.add(FreightOptionViewModel(null, "", FreightFormatter.priceBounds(pickup, deliveryWindow),
              FreightFormatter.estimateRange(pickup),
              true,
              hasDeliveryWindows(pickup)))
        }

        // -1 covers both no selected freight and a selected freight whose type became no row.
        updateSelection(if (selectedIndex == -1) null else options[selectedIndex])

        view.showFreightGroupOptions(group.subgroup)

        group.let {
            if (it is FreightBySellerV2 && it.subgroup == null) {
                view.showLoading()
            } else {
                view.showGroupSummary(it)
            }
        }

        // Tracks the group's selected freight, if any, sending its description and its price as
        // text.
        group.selected?.let {
            AnalyticsHub.trackShippingInfo(
                shipping = it.description,
                value = it.price.toString(),
                currency = null,
                coupon = null
            )
        }
    }

    fun setListener(listener: FreightSelectionListener) {
        this.listener = listener
    }
}
