/*
 * Lists freight groups in the simulation dialog: each row shows a seller title and a nested list
 * of that group's freight options, or an error text when the group has none. setSellers only swaps
 * the backing list, so the data is set before the adapter is attached. Each Holder creates its
 * nested adapter lazily once and feeds it new options on every bind.
 */
package br.com.mibevel.cart.presentation.freight.simulation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.cart.R
import br.com.mibevel.provider.model.FreightByGroup
import br.com.mibevel.provider.model.FreightBySellerV2
import ui.visibilityGone
import ui.visibilityVisible

class FreightSimulationDialogSellersAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var sellers: List<FreightByGroup> = listOf()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {

        private val title by lazy { itemView.findViewById<TextView>(R.id.freightSimulationSellerTitle) }
        private val list by lazy { itemView.findViewById<RecyclerView>(R.id.freightSimulationRecyclerView) }
        private val error by lazy { itemView.findViewById<TextView>(R.id.freightSimulationError) }

        private val freightSimulationDialogSellerAdapter by lazy { FreightSimulationDialogSellerAdapter() }

        fun bind(freightByGroup: FreightByGroup) {
            // A safe cast, so a group of another type gets a null title rather than failing here.
            val freight: FreightBySellerV2? = freightByGroup as? FreightBySellerV2
            title.text = freight?.sellerName
            title.setTextColor(ContextCompat.getColor(title.context, R.color.colorMibevelPrimary))
            // Reset on each bind because a recycled holder may come from a row whose list was
            // hidden in the error branch.
            list.visibility = View.VISIBLE

            val hasFreight = freightByGroup.available.isEmpty().not()
            if (hasFreight) {
                error.visibilityGone()
                freightSimulationDialogSellerAdapter.setFreights((freightByGroup as FreightBySellerV2).available)
                // The layout manager and adapter are assigned again on every bind, replacing
                // whatever the recycled row held.
                list.layoutManager = LinearLayoutManager(title.context)
                list.adapter = freightSimulationDialogSellerAdapter
            } else {
                list.visibility = View.GONE
                error.visibilityVisible()
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Holder).bind(sellers[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.freight_sellers_dialog, parent, false))


    /**
     * Replaces the list without notifying observers, so rows already on screen are not redrawn by
     * this call.
     */
    fun setSellers(list: List<FreightByGroup>) {
        this.sellers = list
    }

    override fun getItemCount() = sellers.size
}
