/*
 * Shows a list of stores as checkable rows, with at most one row checked. `selectedPosition` picks
 * the checked row. A tap on a row only reports the store and its position to the listener and does
 * not move the check. The check moves only when `updateSelection` is called. Both setters swap the
 * backing list and redraw every row.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.checkout.R
import br.com.mibevel.utils.ui.widget.MibevelCheckBox
import app.model.postalcode.StoreModel

/**
 * The listener is nullable. While it is null, row taps have no effect.
 */
class SwlOthersPostalCodeAdapter(private var listener: StoreSelectionListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var storeModels: List<StoreModel> = listOf()
    /**
     * The value -1 matches no adapter position, so no row is checked until `updateSelection` sets
     * a real index.
     */
    private var selectedPosition = -1

    /**
     * The cast is safe here because `onCreateViewHolder` only ever creates `Holder`. The click
     * lambda captures the position and store at bind time. Every data change calls
     * `notifyDataSetChanged`, so the rows are rebound and get fresh values.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Holder).run {
            val storeModel = storeModels[position]
            bind(storeModel, position == selectedPosition)
            itemView.setOnClickListener { onStoreClicked(position, storeModel) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = Holder(LayoutInflater.from(parent.context).inflate(R.layout.mibevel_item_store_swl, parent, false))

    /**
     * Replaces the rows but keeps `selectedPosition`. After the swap, the check falls on whatever
     * store now sits at that index, or on no row if the new list is shorter.
     */
    fun setStoreModels(othersPostalCodeSwl: java.util.ArrayList<StoreModel>) {
        storeModels = othersPostalCodeSwl
        notifyDataSetChanged()
    }

    /**
     * A null list keeps the current rows and only moves the check. For example,
     * `updateSelection(2, null)` checks the third existing row.
     */
    fun updateSelection(position: Int, listItems: ArrayList<StoreModel>?) {
        selectedPosition = position
        listItems?.apply { storeModels = this }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = storeModels.size

    /**
     * Each view lookup is lazy, so `findViewById` runs once per holder and the result is reused
     * across rebinds.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val store by lazy { view.findViewById<TextView>(R.id.store_item_name) }
        private val street by lazy { view.findViewById<TextView>(R.id.store_item_street) }
        private val neighbourhood by lazy { view.findViewById<TextView>(R.id.store_item_neighbourhood) }
        private val postalCode by lazy { view.findViewById<TextView>(R.id.store_item_postal_code) }
        private val checkStore by lazy { view.findViewById<MibevelCheckBox>(R.id.store_item_check) }

        fun bind(storeModel: StoreModel, selected: Boolean) {
            checkStore.isChecked = selected
            store.text = storeModel.storeName
            street.text = storeModel.storeStreet
            neighbourhood.text = storeModel.storeNeighbourhood
            // The postal code is shown through a formatted string resource rather than as raw
            // text.
            postalCode.text = itemView.context.getString(R.string.common_postal_code_parameter, storeModel.storeCep)
        }

    }

    /**
     * Forwards the tapped store and its position to the listener. The checked row is left for the
     * listener to change through `updateSelection`.
     */
    private fun onStoreClicked(position: Int, storeModel: StoreModel) {
        val seller = storeModels[position]
        listener?.onStoreSelected(storeModel, position)
    }

    interface StoreSelectionListener {
        fun onStoreSelected(seller: StoreModel, position: Int)
    }

    /**
     * Gives Java callers a static entry that runs the same handling as a row tap on the given
     * adapter.
     */
    companion object {
        @JvmStatic
        fun onStoreClicked(adapter: SwlOthersPostalCodeAdapter, position: Int, storeModel: StoreModel) =
            adapter.onStoreClicked(position, storeModel)
    }
}
