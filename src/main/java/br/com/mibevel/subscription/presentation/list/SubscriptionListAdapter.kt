/*
 * Turns a list of subscription groups into rows, followed by one footer row that is present even
 * when the list is empty. setItems replaces the whole data set and redraws. The view type picks
 * which holder to inflate, and binding fills each row's product count, title, payment line and
 * status from its group. Row and footer taps are passed to the listener, which the activity
 * supplies.
 */
package br.com.mibevel.subscription.presentation.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.subscription.R
import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup
import br.com.mibevel.utils.ui.formatter.DateFormatter
import ui.hide
import ui.show

/**
 * The constructor takes the activity itself but keeps it only as a SubscriptionItemListener.
 */
class SubscriptionListAdapter(listener: SubscriptionListActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listener: SubscriptionItemListener = listener
    private var items: List<DTOSubscriptionGroup> = emptyList()

    fun setItems(items: List<DTOSubscriptionGroup>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {

        // The extra slot is the footer: three groups give four rows, with the footer at position
        // 3.
        return items.size + 1
    }

    // 1 is the footer shown after the last subscription, 0 a subscription
    override fun getItemViewType(position: Int): Int {

        return if (position >= items.size) {
            1
        } else {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        return when (viewType) {
            1 -> {
                val view = inflater.inflate(R.layout.view_subscription_list_footer, parent, false)
                return SubscriptionFooterViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.view_subscription_list, parent, false)
                return Subscription(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is Subscription -> {
                // Positions reaching this branch are below items.size, since getItemViewType sends
                // higher positions to the footer type.
                val item = items[position]
                bind(holder, item)
            }
            is SubscriptionFooterViewHolder -> {
                holder.itemView.setOnClickListener { listener.onAboutSelected() }
            }
            else -> {
                // NOOP
            }
        }
    }

    private fun bind(holder: Subscription, item: DTOSubscriptionGroup) {
        // A null item list counts as empty, so the empty-products message is shown instead of a
        // plural count.
        val products = item.items ?: emptyList()

        holder.products.text = if (products.isEmpty()) {
            holder.products.context.getString(R.string.mibevel_subscription_list_subscription_items_empty)
        } else {
            holder.products.context.resources.getQuantityString(R.plurals.mibevel_subscription_list_subscription_items, products.size, products.size)
        }

        // The title is set only when a plan frequency exists; otherwise the view keeps whatever
        // text it already had.
        item.plan?.frequency?.let {
            holder.title.text = holder.title.context.getString(R.string.mibevel_subscription_list_subscription_frequency, it.interval.toString())
        }

        val payment = DateFormatter.formatIsoDateString(holder.payment.context, "", DateFormatter.Type.DATE_ONLY)
        holder.payment.text = if (payment.isEmpty()) {
            payment
        } else {
            holder.payment.context.getString(R.string.mibevel_subscription_list_subscription_payment, payment)
        }
        // Empty formatted text hides the payment line; any other text shows it with the label
        // wrapped around the date.
        if (payment.isEmpty()) {
            holder.payment.hide()
        } else {
            holder.payment.show()
        }

        when (item.status) {
            DTOSubscriptionGroup.Status.ACTIVE -> {
                holder.status.text = ""
            }
            // A canceled group hides the payment line even when a date was formatted, overriding
            // the show just above.
            DTOSubscriptionGroup.Status.CANCELED -> {
                holder.payment.hide()
                holder.status.setText(R.string.mibevel_subscription_list_subscription_status_canceled)
                holder.status.setTextColor(ContextCompat.getColor(holder.status.context, R.color.mibevel_subscription_status_canceled))
            }
            DTOSubscriptionGroup.Status.PAUSED -> {
                holder.status.setText(R.string.mibevel_subscription_list_subscription_status_paused)
                holder.status.setTextColor(ContextCompat.getColor(holder.status.context, R.color.mibevel_subscription_status_paused))
            }
            else -> {
                // NOOP
            }
        }

        // The click listener is set again on every bind, so a tap reports the group currently
        // shown in this row.
        holder.itemView.setOnClickListener { listener.onItemSelected(item) }
    }

    interface SubscriptionItemListener {
        fun onItemSelected(item: DTOSubscriptionGroup)

        fun onAboutSelected()
    }

    class SubscriptionFooterViewHolder(view: View) : RecyclerView.ViewHolder(view)
    class Subscription(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each view is looked up once, on first access, and the !! throws if the layout has no
         * view with that id.
         */
        val title: TextView by lazy { view.findViewById<TextView>(R.id.title)!! }
        val products: TextView by lazy { view.findViewById<TextView>(R.id.products)!! }
        val status: TextView by lazy { view.findViewById<TextView>(R.id.status)!! }
        val payment: TextView by lazy { view.findViewById<TextView>(R.id.payment)!! }
    }

    companion object {
        /**
         * These pass calls to the private listener, so code outside the adapter can trigger the
         * same callbacks as a tap.
         */
        @JvmStatic
        fun forwardAboutSelected(adapter: SubscriptionListAdapter) = adapter.listener.onAboutSelected()
        @JvmStatic
        fun forwardItemSelected(adapter: SubscriptionListAdapter, item: DTOSubscriptionGroup) = adapter.listener.onItemSelected(item)
    }
}
