/*
 * Shows one or more gift groups as a flat RecyclerView list and turns taps on gift items into
 * selection callbacks. With a single group, the rows are just that group's items. With several
 * groups, each group gets a header row followed by its items, and resolveLinearPosition maps an
 * adapter position back to a group and an item. setGifts must run before binding, because it also
 * sizes the per-group selections flags that onItemSelectionChanged checks. Those flags decide
 * whether a new check is refused with onLimitReached or forwarded with onItemSelected.
 */
package br.com.mibevel.gift.presentation.choose

import android.graphics.PorterDuff
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.gift.presentation.widget.SelectableGiftView
import br.com.mibevel.provider.model.CartItem
import br.com.mibevel.provider.model.Gift
import br.com.mibevel.service.singleton.StoreTheme
import com.google.gson.Gson
import kotlin.math.min

class ChooseGiftAdapter(
        listener: ChooseGiftDialog
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Although the constructor takes the dialog, only the ChooseGiftListener callbacks are reached
     * through this field.
     */
    private val listener: ChooseGiftListener = listener

    private var gifts: List<Gift> = listOf()

    /**
     * Holds one flag per gift group, indexed by group index and rebuilt as all false by setGifts;
     * while a group's flag is true, new checks in that group are refused.
     */
    private val selections: ArrayList<Boolean> = arrayListOf()

    /**
     * Header rows come back as (null, groupIndex, -1); item rows come back with their item and
     * indexes. Out-of-range, negative or empty input throws. Example with group sizes 2 and 3: 0
     * is header 0, 1 and 2 are items, 3 is header 1, and 4 to 6 are items.
     */
    private fun resolveLinearPosition(position: Int): Triple<CartItem?, Int, Int> { // return <GiftItem, groupIndex, itemIndex>
        if (gifts.isEmpty() || 0 > position) {
            throw RuntimeException("Invalid array position")
        }

        // A single group has no header row, so the position is the item index itself.
        if (gifts.size <= 1) {
            if (position >= gifts[0].availableItems.size) {
                throw RuntimeException("Invalid array position")

            }

            return Triple(gifts[0].availableItems[position], 0, position)
        } else {
            var start = 0
            var end: Int

            // Each group spans its size plus one rows starting at start: the header sits at start
            // and the items fill start+1 through end-1.
            gifts.forEachIndexed { groupIndex, gift ->
                end = start + gift.availableItems.size + 1

                if (position == start) {
                    return Triple(null, groupIndex, -1)
                } else if (start + 1 <= position && position <= end - 1) {
                    return Triple(gift.availableItems[(position - start - 1)], groupIndex, position - start - 1)
                }

                start = end
            }
        }

        throw RuntimeException("Invalid array position")
    }

    override fun getItemViewType(position: Int): Int {
        // With one group every row is an item, so the lookup is skipped; type 1 is an item and
        // type 0 is a header.
        if (gifts.size <= 1) return 1

        val (item, _, itemIndex) = resolveLinearPosition(position)
        return if (item != null && itemIndex != -1)
            1
        else
            0
    }

    override fun getItemCount(): Int {
        return if (gifts.size <= 1) {
            if (gifts.isNotEmpty()) gifts[0].availableItems.size else 0
        } else {
            var size = 0

            // Each group adds its header row, so this count matches the layout that
            // resolveLinearPosition walks.
            gifts.forEach { gift -> size += (gift.availableItems.size + 1) }

            size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = if (viewType == 0) {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mfq_gift_dialog_header, parent, false)
        Header(view)
    } else {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mfq_gift_dialog_item, parent, false)
        Holder(view)
    }

    @Suppress("CascadeIf")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is Holder) {
            val real = resolveLinearPosition(position)
            val (item, _, _) = real

            if (null == item) {
                Log.e(ChooseGiftAdapter::class.java.simpleName, "Failed to get GiftItem at linear position $position")
                Log.e(ChooseGiftAdapter::class.java.simpleName, Gson().toJson(gifts))

                return
            }

            // Detaching first means any callback raised while bindItem applies state reaches no
            // listener, rather than the one left from the recycled row.
            holder.getItemView().setCheckListener(null)
            holder.getItemView().bindItem(item)
            // The lambda keeps the triple resolved at bind time, so later toggles report this
            // row's group and item indexes.
            holder.getItemView().setCheckListener { view, selected ->
                onItemSelectionChanged(real, holder, selected)
            }
        } else if (holder is Header) {
            val (groupItem, groupIndex, itemIndex) = resolveLinearPosition(position)

            if (groupItem == null && itemIndex == -1) {
                val gift = gifts[groupIndex]

                // Shows how many of the group's items currently have isSelected equal to true.
                holder.selectedView.text = "${gift.availableItems.filter { it.isSelected == true }.size}"
                // The shown quantity is capped by the item count; availableQuantity 5 with 3 items
                // shows 3.
                holder.quantityView.text = holder.quantityView.context
                        .resources
                        .getQuantityString(
                                R.plurals.quantityStringGifts,
                                min(gift.availableQuantity, gift.availableItems.size),
                                min(gift.availableQuantity, gift.availableItems.size))
            } else {
                Log.e(ChooseGiftAdapter::class.java.simpleName, "Expected Header but something was found at linear position $position")
                Log.e(ChooseGiftAdapter::class.java.simpleName, Gson().toJson(gifts))
            }
        }
    }

    private fun onItemSelectionChanged(
            linerlizedPosition: Triple<CartItem?, Int, Int>,
            holder: Holder,
            isSelected: Boolean
    ) {
        // Unchecking is always forwarded; a check in a group whose flag is set is undone on the
        // view instead of being reported.
        if (isSelected && selections[linerlizedPosition.second]) {
            val (_, groupIndex, itemIndex) = linerlizedPosition

            listener.onLimitReached()
            holder.getItemView().clearSelection()
        } else {
            listener.onItemSelected(
                    linerlizedPosition.second,
                    linerlizedPosition.third,
                    isSelected
            )
        }
    }

    fun notifyGiftChanged(giftIndex: Int, itemIndex: Int) {
        // With no headers, the item index is the row position, and only that row is refreshed.
        val position = if (gifts.size <= 1) {
            notifyItemChanged(itemIndex)
            return
        } else {
            var position = 0

            // Adds the row span of every earlier group to find this group's header position; for
            // sizes 2 and 3, group 1 gives 3.
            for ((index, gift) in gifts.withIndex()) {
                if (index == giftIndex) {
                    break
                }

                position += (gift.availableItems.size + 1)
            }

            position
        }

        notifyItemChanged(position)
        // The header is refreshed too so its selected count follows the change; for sizes 2 and 3,
        // group 1 item 0 refreshes rows 3 and 4.
        notifyItemChanged(position + 1 + itemIndex)
    }

    /**
     * Set the selection flag of the gift at the given index of the gift list.
     */
    fun setItemSelected(fullIndex: Int, selected: Boolean) {
        selections[fullIndex] = selected
    }

    fun setGifts(gifts: List<Gift>) {
        this.gifts = gifts
        // Replaces every flag with false, one per new group, so indexes from a previous list do
        // not carry over.
        this.selections.apply {
            clear()
            while (size < gifts.size) {
                add(false)
            }
        }

        notifyDataSetChanged()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val itemLazy by lazy { view.findViewById<SelectableGiftView>(R.id.itemView) }

        internal fun getItemView(): SelectableGiftView {
            return itemLazy
        }
    }

    class Header(view: View) : RecyclerView.ViewHolder(view) {
        private val quantityLazy by lazy { view.findViewById<TextView>(R.id.quantity) }
        private val selectedLazy by lazy { view.findViewById<TextView>(R.id.selected) }

        val quantityView: TextView
            get() = quantityLazy

        val selectedView: TextView
            get() = selectedLazy

        init {
            // Because of mutate, the primary-color tint changes this view's drawable without
            // touching others that share its state.
            selectedView.background?.mutate().apply {
                this?.setColorFilter(
                        StoreTheme.getInstance().mibevelTheme.buttonPrimaryColor.formattedColor,
                        PorterDuff.Mode.SRC_IN
                )

                selectedView.background = this
            }
        }
    }

    interface ChooseGiftListener {

        fun onLimitReached()

        fun onItemSelected(groupIndex: Int, itemIndex: Int, isSelected: Boolean)
    }

    companion object {
        /**
         * Exposes the private selection handler as a static JVM method.
         */
        @JvmStatic
        fun onItemSelectionChanged(adapter: ChooseGiftAdapter, item: Triple<CartItem?, Int, Int>, holder: Holder, isSelected: Boolean) =
            adapter.onItemSelectionChanged(item, holder, isSelected)
    }
}
