/*
 * Lists a product's size variations in a RecyclerView, one checkbox per size labelled with its
 * name. Each holder loads its own rounded border drawable, and binding tints that drawable by the
 * size's enable flag before setting it as the checkbox background.
 */
package br.com.mibevel.product.widget

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.product.R
import br.com.mibevel.provider.model.Product
import br.com.mibevel.utils.ui.widget.MibevelCheckBox
import gift.model.VariationSize

class ProductSizeAdapter(
    product: Product,
    private val displayedItems: ArrayList<VariationSize>
) :
    RecyclerView.Adapter<ProductSizeAdapter.SizeViewHolder>() {

    override fun onBindViewHolder(holder: SizeViewHolder, position: Int) {

        // Enabled sizes get a solid gray border, disabled ones a translucent gray
        if (displayedItems[position].enable) {
            // mutate() gives this drawable its own state, so the tint does not carry over to other
            // drawables loaded from the same resource.
            holder.background?.mutate()?.setColorFilter(Color.parseColor("#7d7d7f"), PorterDuff.Mode.SRC_IN)
        } else {
            holder.background?.mutate()?.setColorFilter(Color.parseColor("#777d7d7f"), PorterDuff.Mode.SRC_IN)
        }
        // Text and background are set on every bind because holders are recycled across positions.
        holder.checkBox.text = displayedItems[position].name
        holder.checkBox.background = holder.background
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SizeViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.adapter_grid_size,
                parent,
                false
            )
        return SizeViewHolder(v)
    }

    /**
     * The count follows the list passed in, so changes to that list only show after the adapter is
     * notified.
     */
    override fun getItemCount() = displayedItems.size

    inner class SizeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val background: Drawable? = ContextCompat.getDrawable(
            itemView.context,
            R.drawable.grid_buttom_rounded_border
        )
        val checkBox: MibevelCheckBox = itemView.findViewById(
            R.id.adapter_product_variation_size_check
        )
    }
}
