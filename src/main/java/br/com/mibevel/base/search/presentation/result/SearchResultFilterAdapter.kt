/*
 * Lists the currently applied facet filters in a RecyclerView, one bulleted row with a remove
 * button per filter. setItems replaces the whole list and redraws every row. A remove click hands
 * its FacetItem straight to the FilterRemoveListener, and the adapter does not drop the item
 * itself. The listener must call setItems again for the row to disappear.
 */
package br.com.mibevel.base.search.presentation.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.provider.model.FacetItem

class SearchResultFilterAdapter(private val listener: FilterRemoveListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	private var items: List<FacetItem> = emptyList()

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val layout = R.layout.item_with_bullet
		val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
		return Holder(view)
	}

	override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
		val holder = viewHolder as Holder
		val filterItem = items[position]
		// The listener captures this row's FacetItem at bind time, so a recycled view always
		// reports the item it was last bound to.
		holder.itemDelete.setOnClickListener {
			dispatchItemClick(filterItem)
		}
		// Type 12 filters carry a numeric discount value as their name
		holder.title.text = if (filterItem.type != 12) filterItem.name else
			(filterItem.name?.toIntOrNull()?.let {
                // For type 12 a name of "20" gives the plural string formatted with 20, and "0" or
                // a negative number gives the fixed string. A name that is not numeric falls
                // through to the raw name.
                if (it <= 0) holder.title.context.getString(R.string.filter_33off_searchresult_stats) else
                    holder.title.resources.getQuantityString(R.plurals.discount_searchresult_stats, it, it)
            } ?: filterItem.name)
	}

	/**
	 * Keeps the list reference it is given, and notifyDataSetChanged rebinds every row rather than
	 * animating changes.
	 */
	fun setItems(items: List<FacetItem>) {
		this.items = items
		notifyDataSetChanged()
	}

	override fun getItemCount() = items.size

	class Holder(view: View) : RecyclerView.ViewHolder(view) {

		val title by lazy {
			itemView.findViewById<TextView>(R.id.item_with_bullet_text)!!
		}

		val itemDelete by lazy {
			itemView.findViewById<View>(R.id.item_with_bullet_remove_wrapper)
		}
	}

	private fun dispatchItemClick(filterItem: FacetItem) {
		listener.onFilterRemoved(filterItem)
	}

	interface FilterRemoveListener {
		fun onFilterRemoved(filter: FacetItem)
	}

	companion object {
		/**
		 * Static entry point that lets code outside the class trigger the private dispatch for a
		 * given adapter and item.
		 */
		@JvmStatic
		fun dispatchItemClick(adapter: SearchResultFilterAdapter, item: FacetItem) = adapter.dispatchItemClick(item)
	}
}
