/*
 * Shows one row per freight group, with the seller's name as the title and a nested list of that
 * group's freight options, or an error text when the group has no available option. Rows are bound
 * from freightGroups by position. Each holder looks up its views lazily and keeps one nested
 * seller adapter, which it reuses across binds.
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
import br.com.mibevel.provider.model.FreightBySellerV2
import br.com.mibevel.provider.model.FreightByGroup
import ui.ViewVisibility

class FreightSimulationCalculatorAdapter : RecyclerView.Adapter<FreightSimulationCalculatorAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {

        private val title: TextView by lazy {  view.findViewById<TextView>(R.id.title) }
        private val list: RecyclerView by lazy {  view.findViewById<RecyclerView>(R.id.recycler) }
        private val error: TextView by lazy {  view.findViewById<TextView>(R.id.error) }
        private val freightSimulationDialogSellerAdapter: FreightSimulationDialogSellerAdapter by lazy {  FreightSimulationDialogSellerAdapter() }

        fun setAllFreightBySeller(freightByGroup: FreightByGroup) {
            // Groups that are not FreightBySellerV2 get a null title, which also clears a name
            // left from an earlier bind.
            title.text = (freightByGroup as? FreightBySellerV2)?.sellerName
            title.setTextColor(ContextCompat.getColor(title.context, R.color.neutral_80))

            // Recycled holders may have hidden the list earlier, so the visibilities are reset on
            // each bind.
            list.visibility = View.VISIBLE
            error.visibility = View.GONE

            // An empty available list gives null here and leads to the error branch. For example,
            // with prices 10 (no pickup point) and 15 (pickup point), only the 10 option is shown.
            freightByGroup.available.minByOrNull { it.price }?.let {
                // Cheapest option without a pickup point: show only it; otherwise list the pickup points
                if (it.pickupPointId == null) {
                    freightSimulationDialogSellerAdapter.setFreights(listOf(it))
                } else {
                    // The list is copied, so removing entries leaves the group's own available
                    // list unchanged.
                    val list = freightByGroup.available.toMutableList()
                    list.removeAll { it.pickupPointId == null }

                    freightSimulationDialogSellerAdapter.setFreights(list)
                }
                list.layoutManager = LinearLayoutManager(title.context)
                list.adapter = freightSimulationDialogSellerAdapter
            } ?: run {
                list.visibility = View.GONE
                ViewVisibility.show(error)
            }
        }
    }

    /**
     * Assigning this list does not refresh the rows by itself.
     */
    var freightGroups: List<FreightByGroup> = listOf()


    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.setAllFreightBySeller(freightGroups[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_freight_simulation_partial, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int = freightGroups.size
}
