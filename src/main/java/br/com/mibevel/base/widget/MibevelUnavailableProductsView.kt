/*
 * Compound view that lists cart items which can't be bought, with their count, an information
 * message and a remove button. The layout is inflated into this view during init, and the child
 * views are looked up lazily on first use, so any method may run once construction has finished.
 * showUnavailableItems switches the whole view between an empty state and a filled list each time
 * it is called.
 */
package br.com.mibevel.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.base.adapter.UnavailableProductsAdapter
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.utils.ui.widget.MibevelButton
import br.com.mibevel.utils.ui.widget.MibevelInformationView
import ui.gone
import ui.show

class MibevelUnavailableProductsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {
    /**
     * Assigned only when a non-empty list is shown, and replaced on each such call.
     */
    private lateinit var productsAdapter: UnavailableProductsAdapter
    private val informationView by lazy { findViewById<MibevelInformationView>(R.id.removeUnavailableView) }
    private val productsList by lazy { findViewById<RecyclerView>(R.id.unavailableProducts) }
    private val productsListSize by lazy { findViewById<TextView>(R.id.unavailableProductsAmount) }
    private val removeProductButton by lazy { findViewById<MibevelButton>(R.id.removeUnavailableProducts) }

    init {
        View.inflate(context, R.layout.layout_mibevel_unavailable_view, this)
    }

    /**
     * Triggers the lazy lookup of the button, which exists because init already inflated the
     * layout.
     */
    fun setRemoveClickListener(listener: View.OnClickListener) = removeProductButton.setOnClickListener(listener)

    fun showUnavailableItems(list: List<CartItem>) {
        // Empty input hides the list, the count and the button, leaving only the message that
        // nothing needs removing.
        if (list.isEmpty()) {
            productsList.gone()
            productsListSize.gone()
            removeProductButton.gone()
            informationView.setDescription(informationView.context.getString(R.string.cart_removed_products_message_no_products_to_remove))
        } else {
            productsList.show()
            productsListSize.show()
            removeProductButton.show()
            informationView.setDescription(informationView.context.getString(R.string.cart_removed_products_message))
            // A new adapter and layout manager are built on every call, so the list always
            // reflects only the latest items.
            productsAdapter = UnavailableProductsAdapter(list)
            productsList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            productsList.adapter = productsAdapter
            // The list size picks the plural form and also fills the number; three items yield the
            // plural text formatted with 3.
            productsListSize.text = context.resources.getQuantityString(R.plurals.common_product_quantity, list.size, list.size)
        }
    }
}
