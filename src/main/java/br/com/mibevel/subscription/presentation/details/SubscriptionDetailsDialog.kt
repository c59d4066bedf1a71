/*
 * Fills a bottom sheet menu with three entries in a fixed order. The first is a skip or undo-skip
 * entry chosen by skippable, the second is a pause or activate entry chosen by status, and the
 * last is a cancel entry. Each entry only forwards its tap to the matching DetailsActionListener
 * method.
 */
package br.com.mibevel.subscription.presentation.details

import android.content.Context
import br.com.mibevel.subscription.R
import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup
import br.com.mibevel.utils.ui.dialog.BottomSheetMenuDialog

class SubscriptionDetailsDialog(context: Context,
                                private val mListener: DetailsActionListener, status: DTOSubscriptionGroup.Status, skippable: Boolean) : BottomSheetMenuDialog(context) {

  init {
    getItems().add(with(MenuItem.MenuItemBuilder(context)) {
      // skippable chooses between the skip entry and its undo; both fill the same first slot.
      if (skippable) {
        setIconRes(R.drawable.ic_skip)
        setTitleRes(R.string.skip_next_delivery)
        setListener({mListener.onSkipNextDelivery()})
      } else {
        setIconRes(R.drawable.ic_restore)
        setTitleRes(R.string.skip_next_delivery_cancel)
        setListener {mListener.onUnskipNextDelivery()}
      }

      build()
    })

    getItems().add(with(MenuItem.MenuItemBuilder(context)) {
      // Only ACTIVE offers pausing; every other status, including CANCELED, offers activation.
      if (status == DTOSubscriptionGroup.Status.ACTIVE) {
        setIconRes(R.drawable.ic_pause)
        setTitleRes(R.string.pause_subscription)
        setListener { mListener.onPauseSubscription() }
      } else {
        setIconRes(R.drawable.ic_play)
        setTitleRes(R.string.activate_subscription)
        setListener { mListener.onActivateSubscription() }
      }

      build()
    })

    getItems().add(with(MenuItem.MenuItemBuilder(context)) {
      setIconRes(R.drawable.ic_cancel)
      setTitleRes(R.string.cancel_subscription)
      applyDefaultColor()
      setListener { mListener.onCancelSubscription() }

      build()
    })
  }

  /**
   * Each menu entry calls one of these methods; the dialog itself performs no action.
   */
  interface DetailsActionListener {
    fun onSkipNextDelivery()
    fun onPauseSubscription()
    fun onActivateSubscription()
    fun onUnskipNextDelivery()
    fun onCancelSubscription()
  }

}
