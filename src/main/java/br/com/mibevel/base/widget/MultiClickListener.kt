/*
 * One click listener that performs one of four unrelated actions, chosen by kind. The three
 * untyped fields are cast to different types in each branch, so the objects a caller passes must
 * match the kind, or the cast throws ClassCastException on click. Kind 0 toggles an expandable
 * list, kind 1 opens a freight simulation, kind 2 leaves the digital payment screen for the cart,
 * and any other kind requests removal of a subscription. The general constructor takes any kind;
 * the second always builds kind 2.
 */
package br.com.mibevel.base.widget

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat.startActivity
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.CartActivity
import br.com.mibevel.base.R
import br.com.mibevel.base.adapter.CartAdapter
import br.com.mibevel.checkout.presentation.digitalsPayment.DigitalsPaymentActivity
import br.com.mibevel.cart.presentation.freight.simulation.FreightSimulationDialog
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.FreightByGroup
import br.com.mibevel.subscription.models.SubscriptionAction
import br.com.mibevel.utils.ui.dialog.MibevelDialog

class MultiClickListener : View.OnClickListener {
    val kind: Int
    /**
     * Nullable because the last branch accepts a missing cart listener.
     */
    val headersMap: Any?
    val footersMap: Any
    val listMibevelType: KeyEvent.Callback

    constructor(
        headerMap: Any?,
        footerMap: Any,
        mibevelType: KeyEvent.Callback,
        kind: Int
    ) {
        this.kind = kind
        this.headersMap = headerMap
        this.footersMap = footerMap
        this.listMibevelType = mibevelType
    }

    /**
     * Always kind 2: activity in headersMap, context in footersMap, dialog in listMibevelType.
     */
    constructor(activity: DigitalsPaymentActivity, dialog: MibevelDialog, context: Context) {
        this.kind = 2
        this.headersMap = activity
        this.footersMap = context
        this.listMibevelType = dialog
    }

    override fun onClick(v: View?) {
        when (kind) {
            // Expects a RecyclerView, a Context and a TextView whose right drawable acts as the
            // arrow.
            0 -> {
                val recyclerView = headersMap as RecyclerView
                val context = footersMap as Context
                val textView = listMibevelType as TextView


                // A GONE list is shown with an up arrow and shifted up 15 pixels; a list in any
                // other state is hidden with a down arrow and shifted down 15. The translation is
                // set directly, not animated.
                if (recyclerView.visibility == View.GONE) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        context.getDrawable(R.drawable.ic_action_arrow_up),
                        null
                    )
                    recyclerView.visibility = View.VISIBLE
                    recyclerView.translationY = -15f
                } else {
                    recyclerView.visibility = View.GONE
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        context.getDrawable(R.drawable.ic_action_arrow_down),
                        null
                    )
                    recyclerView.translationY = 15f
                }
            }
            // Expects a list of items, a Context and the freight view whose postal-code input is
            // read at the moment of the click.
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val list = headersMap as List<Nothing>
                val context = footersMap as Context
                val freightView = listMibevelType as MibevelProductFreight
                // All items go into one freight group, so the dialog receives a single-group list.
                val freight = FreightByGroup().apply {
                    available.addAll(list)
                }
                FreightSimulationDialog(context, freightView.cepInput.text.toString(), listOf(freight)).show()
            }
            // Finishes the payment activity and dismisses the dialog, then opens the cart with
            // RELOAD_CART set to 1.
            2 -> {
                val activity = headersMap as DigitalsPaymentActivity
                val dialog = listMibevelType as MibevelDialog
                val context = footersMap as Context
                activity.finish()
                dialog.dismiss()
                Intent(context, CartActivity::class.java).apply {
                    putExtra("RELOAD_CART", 1)
                }.also {
                    startActivity(context, it, null)
                }
            }
            else -> {
                // A null listener skips the removal request, but the dialog is still dismissed.
                val listener = headersMap as CartAdapter.CartAdapterListener?
                val cartItem = footersMap as CartItem
                val dialog = listMibevelType as MibevelDialog
                listener?.onSubscriptionAction(SubscriptionAction(SubscriptionAction.Type.REMOVE, cartItem))
                dialog.dismiss()

            }
        }
    }
}
