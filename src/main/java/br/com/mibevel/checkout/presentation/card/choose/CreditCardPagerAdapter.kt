/*
 * Builds one CreditCardView page per card for a ViewPager, wiring in the brand manager, number
 * mask and card data. Cards without an accountId can be edited, and the adapter reports them
 * through editCardCall with a shifted index. Cards found in the current cart get a delete button
 * whose confirmation dialog calls removeCardCall and then dismisses itself. Assigning cards calls
 * notifyDataSetChanged, and POSITION_NONE makes the pager rebuild every page after each change.
 */
package br.com.mibevel.checkout.presentation.card.choose

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import br.com.mibevel.base.widget.CreditCardView
import br.com.mibevel.cart.manager.CartManager
import br.com.mibevel.checkout.R
import br.com.mibevel.checkout.manager.CheckoutPaymentRepository
import br.com.mibevel.provider.model.CreditCard
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import app.checkout.CreditCardInput
import ui.ViewVisibility

internal class CreditCardPagerAdapter(
		private val paymentManager: CheckoutPaymentRepository,
		private val editCardCall: (CreditCardInput, position: Int) -> Unit,
		private val removeCardCall: (accountId: String, cartId: String) -> Unit
) : PagerAdapter() {

	var cards: List<CreditCardInput> = emptyList()
		set(value) {
			field = value
			notifyDataSetChanged()
		}

	override fun instantiateItem(container: ViewGroup, position: Int): Any {
		// The page is the card view itself (view_credit_card is the layout CreditCardView inflates
		// into itself); addView below adds it.
		val superView = CreditCardView(container.context, null)
		val layout = superView
		val card = cards[position]

		superView.setBrandManager(paymentManager)
		card.mask?.let { superView.setNumberMask(it) }
		superView.bindCard(card.card)

		// Only cards without an accountId can be edited, and the click listener is set on the
		// whole card view rather than on editButton.
		if (card.card.accountId == null) {
			ViewVisibility.show(superView.editButton)
			superView.setOnClickListener { onEditCardClicked(card, position) }
		} else {
			ViewVisibility.hide(superView.editButton)
		}

		val cart = CartManager.instance.cart
		val cardId = card.card.accountId
		// This is false when there is no cart, and a null creditCards list counts as empty, so the
		// delete button is hidden in both cases.
		val cardOnCart = cart?.let {
			(it.payment.creditCards ?: emptyList()).any { c: CreditCard -> c.accountId == card.card.accountId }
		} ?: false

		if (cart != null && cardOnCart) {
			ViewVisibility.show(superView.deleteButton)
			superView.deleteButton.setOnClickListener {
				val dialog = MibevelDialog(superView.context)
				dialog.setPositiveButtonListener { onRemoveCardConfirmed(cardId, cart.id, dialog) }
				dialog.show()
			}
		} else {
			ViewVisibility.hide(superView.deleteButton)
		}
		layout.tag = position

		container.addView(layout)

		return layout
	}

	override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
		container.removeView(obj as View)
	}

	override fun getCount(): Int {
		return cards.size
	}

	override fun getItemPosition(`object`: Any): Int {
		// Every page is reported as changed, so notifyDataSetChanged destroys and re-instantiates
		// all visible pages with fresh card bindings.
		return POSITION_NONE
	}

	override fun isViewFromObject(view: View, o: Any): Boolean {
		// instantiateItem returns the page view itself, so identity is enough to match a view to
		// its key.
		return view === o
	}

	private fun onRemoveCardConfirmed(accountId: String, cartId: String, dialog: MibevelDialog) {
		removeCardCall(accountId, cartId)
		dialog.dismiss()
	}

	private fun onEditCardClicked(card: CreditCardInput, position: Int) {
		// Cards already linked to an account are not counted in the edited position
		val editedPosition = cards.count { it.card.accountId != null }
		editCardCall(card, position - editedPosition)
	}

	companion object {
		@JvmStatic
		fun onDialogButtonClicked(adapter: CreditCardPagerAdapter, accountId: String, cartId: String, dialog: MibevelDialog) =
				adapter.onRemoveCardConfirmed(accountId, cartId, dialog)
	}
}
