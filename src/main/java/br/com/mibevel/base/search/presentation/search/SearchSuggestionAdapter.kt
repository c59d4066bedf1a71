/*
 * Binds autocomplete suggestions to a RecyclerView, choosing one of two row layouts from each
 * item's type value.
 */
package br.com.mibevel.base.search.presentation.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.mibevel.base.R
import br.com.mibevel.base.adapter.gridProduct.ProductClickActionListener
import br.com.mibevel.provider.model.SearchAutoComplete

class SearchSuggestionAdapter(private val items: ArrayList<SearchAutoComplete>, private val listener: SearchSuggestionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun getItemViewType(position: Int): Int {
        // Any type other than 2 or 3 makes onCreateViewHolder throw, so every item must carry one
        // of those two values.
        return items[position].type
    }

    // The view type is the SearchAutoComplete type: 2 is a plain name row, 3 a clickable title row
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        when (viewType) {
            2 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.search_item_name, parent, false)
                return NameViewHolder(view)
            }

            3 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.search_item_title, parent, false)
                return TitleViewHolder(view)
            }

            else -> throw (RuntimeException("Unexpected view type"))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only title rows get a click action; name rows show text alone. The holder type chosen in
        // onCreateViewHolder decides which bind method runs.
        if (holder is TitleViewHolder) {
            val item: SearchAutoComplete = items[position]
            holder.bind(item.getName(), listener)
        } else if (holder is NameViewHolder) {
            val item = items[position]
            holder.bindName(item.getName())
        }
    }

    class NameViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameText: TextView

        init {
            // The TextView is looked up once per holder and reused each time a recycled row is
            // bound again.
            nameText = view.findViewById(R.id.name)
        }

        fun bindName(name: String) {
            nameText.text = name
        }
    }

    class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val titleText: TextView = view.findViewById(R.id.titleText)

        fun bind(name: String, listener: SearchSuggestionListener) {
            titleText.text = name
            // The listener is set again on every bind, so a recycled row reports the name it
            // currently shows, not the one from its previous item.
            itemView.setOnClickListener(ProductClickActionListener(3, listener, name))
        }
    }
}
