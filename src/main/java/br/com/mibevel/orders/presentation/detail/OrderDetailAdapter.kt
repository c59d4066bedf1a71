/*
 * Positions run as one header, then the products, then three amount rows. getItemViewType turns a
 * position into a row kind, and onBindViewHolder uses the same offsets to index products and
 * amounts. The header's track and print buttons forward to OrderActionListener, and its copy
 * button puts the order id on the clipboard. Companion statics give code outside the adapter its
 * context and order and let it trigger the listener's calls.
 */
package br.com.mibevel.orders.presentation.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.orders.R
import br.com.mibevel.product.widget.MibevelCartProductView
import br.com.mibevel.provider.model.Order
import br.com.mibevel.provider.model.Payment
import br.com.mibevel.utils.ui.formatter.DateFormatter

/**
 * The rows of one order: its header (number, status, date, the PDF and invoice buttons), a row per
 * product, then the freight, discount and total rows.
 */
class OrderDetailAdapter(
    private val context: Context,
    private val order: Order,
    private val listener: OrderActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null product list counts as empty, so such an order still gets a header and three amount
     * rows, four in all.
     */
    private val products = order.products ?: emptyList()
    /**
     * The order of this list sets the order of the rows after the products: freight, discounts,
     * total.
     */
    private val amounts = listOf(
        order.freight to R.string.order_detail_freight,
        order.discounts to R.string.order_detail_discounts,
        order.total to R.string.order_detail_total
    )

    /**
     * With two products, position 0 is the header, 1–2 are products and 3–5 are amounts.
     */
    override fun getItemViewType(position: Int) = when {
        position == 0 -> HEADER
        position <= products.size -> PRODUCT
        else -> AMOUNT
    }

    /**
     * One header row plus one row per product plus a row per entry of amounts.
     */
    override fun getItemCount() = 1 + products.size + amounts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = when (viewType) {
            HEADER -> inflater.inflate(R.layout.item_order_detail_header, parent, false)
            PRODUCT -> MibevelCartProductView(parent.context, null)
            else -> inflater.inflate(R.layout.item_order_summary_amount, parent, false)
        }
        // All views are filled in onBindViewHolder, so a holder with no fields of its own is
        // enough.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (getItemViewType(position)) {
            HEADER -> {
                view.findViewById<TextView>(R.id.order_detail_number).text =
                    context.getString(R.string.orderitem_title, order.orderId)
                view.findViewById<TextView>(R.id.order_detail_status).text = order.statusDescription
                view.findViewById<TextView>(R.id.order_detail_date).text = context.getString(R.string.orderitem_purchased_date,
                    DateFormatter.formatIsoDateString(context, order.createDate, DateFormatter.Type.DATE_ONLY))
                view.findViewById<View>(R.id.order_detail_copy).setOnClickListener { copyOrderId() }
                view.findViewById<View>(R.id.order_detail_track).apply {
                    // "Ver boleto": only an order paid by bank slip has one.
                    isVisible = order.paymentData?.firstOrNull()?.type == Payment.PaymentType.BankInvoice
                    setOnClickListener { listener.onTrackOrder() }
                }
                view.findViewById<View>(R.id.order_detail_print).apply {
                    // The print button appears only when the order has a browser URL; an empty or
                    // null one hides it.
                    isVisible = !order.openInBrowserUrl.isNullOrEmpty()
                    setOnClickListener { listener.onPrintInvoice() }
                }
            }
            // Subtracting one skips the header, so position 1 binds products[0].
            PRODUCT -> MibevelCartProductView.bindExtendedWarranty(view as MibevelCartProductView, products[position - 1])
            else -> {
                // Subtracting the header and the products gives the index into amounts: with two
                // products, position 3 gives freight and position 5 gives total.
                val (value, title) = amounts[position - 1 - products.size]
                OrderDetailRow(view as LinearLayout).bindValues(value, title)
            }
        }
    }

    private fun copyOrderId() {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "ClipBoard" is only the clip's label; the copied text is the order id.
        clipboard.setPrimaryClip(ClipData.newPlainText("ClipBoard", order.orderId))
        Toast.makeText(context, context.getString(R.string.order_list_copy_order), Toast.LENGTH_SHORT).show()
    }

    /**
     * Receives the header's button taps; the adapter holds no state for them.
     */
    interface OrderActionListener {
        fun onTrackOrder()
        fun onPrintInvoice()
    }

    /**
     * The view-type constants must match between getItemViewType and onCreateViewHolder; the
     * static helpers reach the adapter's private context, order and listener.
     */
    companion object {
        private const val HEADER = 0
        private const val PRODUCT = 1
        private const val AMOUNT = 2
        @JvmStatic
        fun dispatchPrintInvoice(adapter: OrderDetailAdapter) = adapter.listener.onPrintInvoice()
        @JvmStatic
        fun getContext(adapter: OrderDetailAdapter) = adapter.context
        @JvmStatic
        fun getOrder(adapter: OrderDetailAdapter) = adapter.order
        @JvmStatic
        fun dispatchTrackOrder(adapter: OrderDetailAdapter) = adapter.listener.onTrackOrder()
    }
}
