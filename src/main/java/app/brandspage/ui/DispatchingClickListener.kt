/*
 * Builds a click listener whose behaviour depends on mode. Mode 0 passes the adapter, brand and
 * holder to BrandListAdapter's click handler. Any other mode treats the arguments as a payment
 * activity, a dialog and a context. It closes both and opens CartActivity. Arguments of the wrong
 * type throw ClassCastException when clicked.
 */
package app.brandspage.ui

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat

import br.com.mibevel.base.CartActivity
import br.com.mibevel.brandspage.domain.BrandItem
import br.com.mibevel.checkout.presentation.digitalsPayment.DigitalsPaymentActivity
import br.com.mibevel.utils.ui.dialog.MibevelDialog

// Shared click listener; mode 0 handles a brand list item, any other mode the digital payment dialog.
fun DispatchingClickListener(owner: Any?, mode: Int, first: Any?, item: Any?): View.OnClickListener = View.OnClickListener {
    when (mode) {
        0 -> BrandListAdapter.onItemClicked(owner as BrandListAdapter, first as BrandItem, item as BrandListAdapter.BrandViewHolder)
        else -> {
            val activity = owner as DigitalsPaymentActivity
            val dialog = first as MibevelDialog
            val context = item as Context
            activity.finish()
            dialog.dismiss()
            val intent = Intent(context, CartActivity::class.java)
            // Asks the cart screen to reload its contents when it opens.
            intent.putExtra("RELOAD_CART", 1)
            ContextCompat.startActivity(context, intent, null)
        }
    }
}
