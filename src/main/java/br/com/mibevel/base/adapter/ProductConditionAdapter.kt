/*
 * RecyclerView adapter that shows each product condition as a plain-text title and value row,
 * reusing the order-specification row layout and its view ids. Conditions are bound in list order
 * with no click handling, and a null name or value shows as an empty string.
 */
package br.com.mibevel.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.provider.model.ProductCondition

class ProductConditionAdapter(private val conditions: List<ProductCondition>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewRoot = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_checkout_order_product_specification, parent, false)
        return ConditionHolder(viewRoot)
    }

    override fun getItemCount(): Int {
        return conditions.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ConditionHolder
        holder.titleView.text = conditions[position].name ?: ""
        holder.valueView.text = conditions[position].value ?: ""
    }

    /**
     * Looks up both text views once per inflated row so that later binds reuse them.
     */
    class ConditionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView  = itemView.findViewById(R.id.specification_adapter_title)
        val valueView: TextView  = itemView.findViewById(R.id.specification_adapter_text)
    }
}
