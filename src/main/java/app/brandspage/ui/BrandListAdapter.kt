/*
 * Adapts a list of brands into a sectioned, filterable RecyclerView list. setItems keeps the full
 * list and builds the displayed list with a one-letter header row before each new initial. filter
 * either shows a flat list of matches or rebuilds the sectioned list. Row kind is inferred from
 * name length: header rows carry a single-character name. Taps on brand rows go through
 * DispatchingClickListener to the companion handler, which notifies the screen and logs analytics.
 */
package app.brandspage.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import analytics.AnalyticsHub

import app.text.removeDiacritics

import br.com.mibevel.brandspage.R
import br.com.mibevel.brandspage.domain.BrandItem
import br.com.mibevel.brandspage.libs.HeaderItemViewType
import br.com.mibevel.brandspage.libs.RecyclerViewFastScroller
import br.com.mibevel.brandspage.presentation.brandlist.BrandListActivity
import br.com.mibevel.brandspage.presentation.brandlist.BrandListListener

class BrandListAdapter constructor(
        view: BrandListActivity
) : RecyclerView.Adapter<BrandListAdapter.BrandViewHolder>(), RecyclerViewFastScroller.SectionTextProvider {

    /**
     * Only the listener side of the activity is kept; the constructor argument must therefore
     * implement BrandListListener.
     */
    private val view: BrandListListener = view
    /**
     * Unfiltered source list kept for filter, which rebuilds from it.
     */
    private var allItems = listOf<BrandItem>()
    /**
     * Rows actually shown, with header copies mixed in when no query is active.
     */
    private var items = mutableListOf<BrandItem>()

    /**
     * A header is added whenever an item's initial differs from the previous item's, so the input
     * should already be sorted by name, or initials repeat. For example, "Água", "Avon", "3M"
     * gives "A", Água, Avon, "#", 3M. Each name must be non-empty after removeDiacritics, since
     * first() throws on an empty string.
     */
    private fun buildSectionHeaders(items: List<BrandItem>) {
        this.items = mutableListOf<BrandItem>()
        notifyDataSetChanged()
        var lastHeaderText = ""
        items.forEach {
            val headerText = if (it.getName().removeDiacritics().first().isLetter()) {
                it.getName().removeDiacritics().first().uppercaseChar().toString()
            } else {
                "#"
            }
            if (!headerText.equals(lastHeaderText, true)) {
                lastHeaderText = headerText
                // Header rows are copies of the first brand in the section, renamed to the section
                // letter.
                this.items.add(it.copy().apply {
                    setName(headerText)
                })
            }
            this.items.add(it)
        }
    }

    /**
     * Matching ignores case but not diacritics, and a non-empty query drops all header rows.
     */
    fun filter(query: String) {
        val filteredOffers = allItems.filter {
            it.getName().contains(query, ignoreCase = true)
        }
        if (query.isNotEmpty()) {
            items = filteredOffers.toMutableList()
            notifyDataSetChanged()
        } else {
            buildSectionHeaders(allItems)
        }
    }

    /**
     * Gives the fast scroller bubble text. It is the header letter for header rows and the raw
     * first character, accents kept, for brand rows.
     */
    override fun getSectionText(position: Int): String {
        val item = items[position]
        return item.getName().first().toString()
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            // Names longer than one character are brand rows. A one-character name, as every
            // header has, is treated as a header.
            item.getName().length > 1 -> HeaderItemViewType.DEFAULT.index
            else -> HeaderItemViewType.HEADER.index
        }
    }

    class BrandViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setItems(value: List<BrandItem>) {
        allItems = value
        buildSectionHeaders(value)
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                when (viewType) {
                    // View type 0 inflates the brand row layout, and any other value the header
                    // layout.
                    0 -> R.layout.item_brand_default
                    else -> R.layout.item_brand_header
                },
                parent,
                false
        )
        return BrandViewHolder(view)
    }

    override fun onBindViewHolder(holder: BrandViewHolder, pos: Int) {
        val item = items[pos]
        with(holder) {
            itemView.findViewById<TextView>(R.id.item_text).text = item.getName()
            // Only brand rows get a click listener. Mode 0 routes the tap to onItemClicked below.
            if (getItemViewType(pos) == HeaderItemViewType.DEFAULT.index) {
                itemView.findViewById<LinearLayout>(R.id.linear_info).setOnClickListener(DispatchingClickListener(this@BrandListAdapter, 0, item, this))
            }
        }
    }

    companion object {

        /**
         * Tells the screen which brand was chosen, then logs its position, name and the brands
         * list label.
         */
        fun onItemClicked(adapter: BrandListAdapter, item: BrandItem, holder: BrandViewHolder) {
            adapter.view.onBrandSelected(item)
            AnalyticsHub.trackBrand(item.getPosition().toString(), item.getName(), holder.itemView.context.getString(R.string.brands_list))
        }
    }
}
