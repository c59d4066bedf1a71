/*
 * Shows sales channels as rows with name, address and an optional distance, built from the fixed
 * list passed in. The listener is kept private, and the companion function is the static route by
 * which outside code calls its onChannelSelected for one channel.
 */
package br.com.mibevel.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.base.SalesChannelListActivity
import br.com.mibevel.provider.model.SalesChannel
import br.com.mibevel.utils.base.MyLocation
import ui.gone
import ui.visible

class SalesChannelAdapter(
    private val channels: List<SalesChannel>,
    listener: SalesChannelListActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stored as the ChannelListener interface, so the rest of the adapter depends only on
     * onChannelSelected and not on the activity type.
     */
    private val listener: ChannelListener = listener

    interface ChannelListener {
        fun onChannelSelected(channel: SalesChannel)
    }

    companion object {
        @JvmStatic
        fun notifyChannelSelected(adapter: SalesChannelAdapter, item: SalesChannel) =
            adapter.listener.onChannelSelected(item)

    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as Holder).run {
            // position comes from RecyclerView and stays below getItemCount, which is
            // channels.size.
            val channel = channels[position]

            name.text = channel.name
            description.text = channel.address

            // A null distance hides the view and a non-null one is formatted by MyLocation; both
            // branches are needed because a recycled row keeps its last visibility.
            channel.distanceToDevice?.also {
                distance.visible()
                distance.text = MyLocation.getDistanceFormatted(it)
            } ?: run {
                distance.gone()
            }

            // Each bind sets a new listener, replacing the one left from the row's previous
            // channel.
            itemView.setOnClickListener(ClickActionListener(0, this@SalesChannelAdapter, channel))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_salses_channel, parent, false))
    }

    override fun getItemCount(): Int {
        return channels.size
    }

    /**
     * Each view is looked up once, on first access, and then reused for every later bind of this
     * row.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name by lazy { view.findViewById<TextView>(R.id.sales_channel_name) }
        val description by lazy { view.findViewById<TextView>(R.id.sales_channel_description) }
        val distance by lazy { view.findViewById<TextView>(R.id.sales_channel_distance) }
    }

}
