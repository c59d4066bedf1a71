/*
 * Adapter that shows one price row per entry of the list it is given. onCreateViewHolder inflates
 * the price item layout, the holder finds its two text views once, and onBindViewHolder fills
 * them. Only the size of the list is read, and only through getItemCount.
 */
package br.com.mibevel.base.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter
import unnamed.PricesFixedReturnItem

class PricesAdapter(private val pricesFixedReturn: ArrayList<PricesFixedReturnItem>) :
    RecyclerView.Adapter<PricesAdapter.PriceViewHolder>() {

    /**
     * The views are looked up once per holder, so binding does not search the hierarchy again.
     */
    class PriceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val numberView = itemView.findViewById<TextView>(R.id.txt_number_add)
        val payView = itemView.findViewById<TextView>(R.id.txt_pay_for_buy)
    }

    /**
     * Both texts are built from fixed zero values, so every row shows the same content whatever
     * its position.
     */
    override fun onBindViewHolder(holder: PriceViewHolder, position: Int) {
        holder.numberView.text =
            holder.itemView.context.resources.getString(R.string.tmfl_price, 0.toString())
        holder.payView.text = holder.itemView.context.resources.getString(
            R.string.tmfl_pay_this,
            CurrencyFormatter.formatCurrencyOptional(0f, false)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceViewHolder {
        return PriceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_price, parent, false))
    }

    override fun getItemCount(): Int {
        return pricesFixedReturn.size
    }
}
