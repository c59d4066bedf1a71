/*
 * RecyclerView adapter that lists order specifications as name and value rows, rendering each
 * value as HTML and giving every row a click handler. The list passed in is kept by reference,
 * there is a single view type, and the row layout is shared with ProductConditionAdapter.
 */
package br.com.mibevel.base.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.ClickActionDispatcher
import br.com.mibevel.base.R
import br.com.mibevel.provider.model.OrderSpecification

class OrderSpecificationAdapter(listSpecifications: List<OrderSpecification>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val specifications: List<OrderSpecification> = listSpecifications

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewRoot = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_checkout_order_product_specification, parent, false)
        return SpecificationHolder(viewRoot)
    }

    override fun getItemCount(): Int {
        return specifications.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SpecificationHolder
        // The value's markup becomes styled text, so tags show as formatting instead of raw text.
        val value= Html.fromHtml(specifications[position].value)
        holder.titleView.text = specifications[position].name ?: ""
        holder.valueView.text = value ?: ""

        // Each bind attaches a new ClickActionDispatcher for this holder with selector 7.
        holder.itemView.setOnClickListener(ClickActionDispatcher(holder,7))

    }

    class SpecificationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.specification_adapter_title)
        val valueView = itemView.findViewById<TextView>(R.id.specification_adapter_text)
    }
}
