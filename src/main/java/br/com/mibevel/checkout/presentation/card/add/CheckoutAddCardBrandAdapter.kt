/*
 * Lists card brand options as a row of brand images for the add-card screen. Setting options or
 * selectedPosition rebinds every row; the selected row shows its marker at full opacity and the
 * others are dimmed to 0.4. Taps are reported to the add-card activity through
 * OnBrandSelectListener, and the companion lets other code fire the same callback.
 */
package br.com.mibevel.checkout.presentation.card.add

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.widget.CreditCardBrandView
import br.com.mibevel.checkout.manager.CheckoutPaymentHelper
import app.checkout.CardBrandOption
import ui.hide
import ui.show

internal class CheckoutAddCardBrandAdapter(private val paymentManager: CheckoutPaymentHelper, listener: CheckoutAddCardActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning the activity here requires it to implement OnBrandSelectListener.
     */
    private val listener: OnBrandSelectListener = listener

    var options: List<CardBrandOption> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * -1 matches no position, so no row is highlighted until it is set.
     */
    var selectedPosition = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_card_brand, parent, false))
    }

    override fun getItemCount(): Int = options.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        options[position].let { option ->
            if(position == selectedPosition) {
                with(holder as Holder) {
                    selectedView.show()
                    itemView.alpha = 1F
                }
            } else {
                with(holder as Holder) {
                    selectedView.hide()
                    itemView.alpha = 0.4F
                }
            }

            holder.brandImage.setBrand(option.brand)

            // The click only reports the option and leaves selectedPosition unchanged, so the
            // highlight moves only if the listener sets it.
            holder.itemView.setOnClickListener {
                listener.onOptionSelected(option)
            }
        }
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val brandImage: CreditCardBrandView by lazy { itemView.findViewById<CreditCardBrandView>(R.id.card_brand_image) }
        val selectedView: View by lazy { itemView.findViewById<View>(R.id.selected) }

        /**
         * Runs when the holder is created, so the lazy brandImage is looked up here, once per
         * holder.
         */
        init {
            brandImage.setBrandManager(paymentManager)
        }
    }

    internal interface OnBrandSelectListener {
        fun onOptionSelected(option: CardBrandOption)
    }

    companion object {
        @JvmStatic
        fun selectOption(adapter: CheckoutAddCardBrandAdapter, option: CardBrandOption) = adapter.listener.onOptionSelected(option)
    }
}
