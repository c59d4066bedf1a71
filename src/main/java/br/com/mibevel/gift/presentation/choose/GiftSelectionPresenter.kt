/*
 * Keeps the choose-gift view in step with the shopper's gift picks. setGifts must run first, since
 * it stores the list that setItemSelected changes in place and that submitSelection later reads.
 * Each toggle checks the per-gift limit, flips the item's isSelected, and enables the view only
 * once every gift is fully picked. On submit, picks are compared with CartManager's cart, and only
 * changed gifts go to CartGiftManager.
 */
package br.com.mibevel.gift.presentation.choose

import analytics.AnalyticsHub
import br.com.mibevel.cart.manager.CartGiftManager
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.Gift
import br.com.mibevel.provider.model.GiftItem
import br.com.mibevel.provider.model.MibevelError
import kotlin.math.min
import app.util.JsonResponseCallback

internal class GiftSelectionPresenter(
        private val view: ChooseGiftView
) {

    private var gifts = listOf<Gift>()

    /**
     * True when each gift has exactly min(availableQuantity, item count) items selected, so a gift
     * allowing 3 with only 2 items needs both picked; an empty gift list yields true.
     */
    private val isAllSelected: Boolean
        get() {

            return this.gifts.all {
                it.availableItems.filter { it.isSelected }.size == min(
                        it.availableQuantity,
                        it.availableItems.size)
            }
        }

    fun setGifts(gifts: List<Gift>) {
        this.gifts = gifts
        // Each gift is capped at its item count, so quantities 2 and 5 over 3 and 4 items give 2 +
        // 4 = 6 available out of 7 listed.
        val totalAvailable = this.gifts.sumBy { min(it.availableQuantity, it.availableItems.size) }
        val totalListed = this.gifts.sumBy { it.availableItems.size }
        this.view.updateTotal(totalAvailable, totalListed)
        this.view.setEnabled(this.isAllSelected)
    }

    fun submitSelection() {
        val cart = CartManager.getInstance().cart ?: return

        val giftsToUpdate = this.gifts.filter {
            val gift = it.availableItems ?: return@filter false
            // A gift not yet in the cart counts as changed and returns before the loop, so its
            // selections are not tracked here.
            val cartGift = cart.gifts?.find { cartGift -> cartGift.id == it.id } ?: return@filter true

            // Every item is visited so that each selected one gets tracked
            var hasChanges = false
            gift.forEach { giftItem ->
                val cartGiftItem = cartGift.availableItems?.firstOrNull { item -> item.id == giftItem.id && item.sellerId == giftItem.sellerId }

                if (giftItem.isSelected) {
                    var itemName = giftItem.name

                    // Long names are cut to 97 characters plus an ellipsis
                    if (itemName.length >= 100) {
                        itemName = itemName.substring(0, 97) + "..."
                    }

                    AnalyticsHub.trackGiftSelection(
                        giftItem.skuId,
                        giftItem.sellerId,
                        itemName,
                        giftItem.skuName
                    )

                    try {
                        Thread.sleep(10)
                    } catch (e: Exception) {}
                }

                // An item missing from the cart's copy of the gift also counts as a change.
                if (cartGiftItem == null || giftItem.isSelected != cartGiftItem.isSelected) {
                    hasChanges = true
                }
            }
            hasChanges
        }

        if (giftsToUpdate.isEmpty()) {
            this.view.confirmAndClose()
            return
        }

        this.view.showLoadingDialog(null)

        // Each gift is sent as its id paired with new GiftItem objects carrying only the id and
        // sellerId of the selected items; unselected items are left out.
        CartGiftManager.getInstance().addGifts(giftsToUpdate.map {
            it.id to it.availableItems.filter { item -> item.isSelected }.map { item ->
                GiftItem().apply {
                    this.id = item.id
                    this.sellerId = item.sellerId
                }
            }
        }, object : JsonResponseCallback<Cart>(Cart::class.java) {
            override fun onSuccess(result: Cart) {
                this@GiftSelectionPresenter.view.dismissLoadingDialog()
                this@GiftSelectionPresenter.view.confirmAndClose()
            }

            override fun onError(error: MibevelError) {
                this@GiftSelectionPresenter.view.dismissLoadingDialog()
                this@GiftSelectionPresenter.view.showError(error)
            }
        })
    }

    fun setItemSelected(giftIndex: Int, itemIndex: Int, isSelected: Boolean) {
        val gift = this.gifts[giftIndex]
        val totalSelected = gift.availableItems.sumBy { if (it.isSelected) 1 else 0 }

        // This cap uses availableQuantity alone: with quantity 2 and two already selected,
        // checking a third only refreshes the row and shows the limit, leaving the model
        // unchanged.
        if (totalSelected == gift.availableQuantity && isSelected) {
            this.view.updateCount(giftIndex, itemIndex)
            this.view.showLimitReached()
            return
        }

        // The gift is marked checked only when this selection reaches min(availableQuantity, item
        // count); any other change unchecks it.
        if (totalSelected + 1 == min(gift.availableQuantity, gift.availableItems.size) && isSelected) {
            this.view.setItemChecked(giftIndex, true)
        } else {
            this.view.setItemChecked(giftIndex, false)
        }

        // The model changes only after the checks above, so totalSelected there is the count from
        // before this toggle.
        gift.availableItems[itemIndex].isSelected = isSelected
        this.view.updateCount(giftIndex, itemIndex)
        this.view.setEnabled(this.isAllSelected)
    }
}
