/*
 * Builds the freight section of the checkout summary, with one row per seller entry and a nested
 * vertical list inside each row. The row's icon and heading depend on the store-wide
 * hasOnlyWithdraw setting, which picks the local-withdrawal or delivery wording and the store or
 * truck artwork. When the list does not hold exactly one entry, the heading also names the row's
 * seller. Each row's nested adapter is given the whole freight list, not just the entry for that
 * row.
 */
package br.com.mibevel.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.provider.enumeration.ConfigurationEnum
import br.com.mibevel.provider.model.FreightBySellerV2
import br.com.mibevel.service.singleton.StoreConfig

class CheckoutResumeFreightBySellerAdapter(private val freights: List<FreightBySellerV2>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_checkout_resume_freight_by_seller, parent, false)

        return Holder(itemView)
    }

    override fun getItemCount(): Int = freights.size

    /**
     * hasMoreSellers is freights.size != 1. For example, with 3 entries it is true and each
     * heading includes the seller name, while with 1 entry it is false and the heading is just the
     * sender label.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Holder).bind(freights[position], freights.size != 1, freights)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val icon: ImageView by lazy { view.findViewById(R.id.image_view_item_checkout_resume_freight_by_seller_icon) as ImageView }
        private val title: TextView by lazy { view.findViewById(R.id.text_view_item_checkout_resume_freight_by_seller_title) as TextView }
        private val list: RecyclerView by lazy {
            view.findViewById(R.id.recycler_view_item_checkout_resume_freight_by_seller) as RecyclerView
        }
        /**
         * Each holder gets its own nested adapter, created lazily.
         */
        private val adapter: CheckoutResumeFreightGroupDetailAdapter by lazy {
            CheckoutResumeFreightGroupDetailAdapter()
        }

        /**
         * Reading list and adapter here forces both lazies when the holder is constructed, so the
         * nested RecyclerView has its layout manager and adapter before the first bind.
         */
        init {
            list.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = this@Holder.adapter
            }
        }

        fun bind(freight: FreightBySellerV2, hasMoreSellers: Boolean, freights: List<FreightBySellerV2>) {
            // This runs on every bind, so a recycled row is given the full list again each time.
            adapter.setFreightGroups(freights)

            // The sender label uses the local-withdrawal string when the store only offers
            // withdrawal, and the delivery string otherwise.
            val sender = title.context.run {
                getString(
                    if (StoreConfig.getBoolean(ConfigurationEnum.hasOnlyWithdraw)) R.string.checkout_short_delivery_local_withdraw
                    else R.string.checkout_short_delivery
                )
            }
            // The icon is set on every bind in both cases, so a recycled row never keeps the
            // previous icon.
            icon.setImageResource(
                if (StoreConfig.getBoolean(ConfigurationEnum.hasOnlyWithdraw)) R.drawable.vector_store
                else R.drawable.vector_maps_truck
            )
            // With several sellers, the group-title format string combines the sender label and
            // this entry's sellerName.
            title.text = if (hasMoreSellers) title.context.getString(
                R.string.checkout_calc_freight_list_group_title,
                sender,
                freight.sellerName
            )
            else sender
        }
    }
}
