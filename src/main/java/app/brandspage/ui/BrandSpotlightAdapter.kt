/*
 * Shows brand spotlight cards, each with a name and an image loaded through Glide. setItems
 * replaces the whole list and redraws it. Every bind attaches a CartItemClickListener in mode 0.
 * That listener calls the companion onItemClicked, which notifies the spotlight screen and logs
 * analytics under the spotlight label.
 */
package app.brandspage.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import analytics.AnalyticsHub

import br.com.mibevel.brandspage.R
import br.com.mibevel.brandspage.domain.BrandItem
import br.com.mibevel.brandspage.presentation.brandspotlight.BrandSpotlightActivity
import br.com.mibevel.brandspage.presentation.brandspotlight.BrandSpotlightListener
import br.com.mibevel.service.MibevelApplication

import com.bumptech.glide.Glide

class BrandSpotlightAdapter constructor(
        view: BrandSpotlightActivity
) : RecyclerView.Adapter<BrandSpotlightAdapter.SpotlightViewHolder>() {

    /**
     * Keeps only the listener role of the activity, so BrandSpotlightActivity must implement
     * BrandSpotlightListener.
     */
    private val view: BrandSpotlightListener = view
    private var items = listOf<BrandItem>()

    class SpotlightViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setItems(value: List<BrandItem>) {
        items = value
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpotlightViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_brand,
                parent,
                false
        )
        return SpotlightViewHolder(view)
    }

    override fun onBindViewHolder(holder: SpotlightViewHolder, pos: Int) {
        val item = items[pos]
        with(holder) {
            itemView.findViewById<TextView>(R.id.item_text).text = item.getName()
            // The request is tied to the application context rather than the view's activity. The
            // image is center-cropped to fill the view.
            Glide.with(MibevelApplication.getInstance()).load(item.getImageUrl()).centerCrop().into(itemView.findViewById<ImageView>(R.id.item_image))
            // Set on every bind, so a recycled holder's listener is replaced with one for its new
            // item.
            itemView.findViewById<ConstraintLayout>(R.id.constraint_info).setOnClickListener(CartItemClickListener(this@BrandSpotlightAdapter, 0, item, this))
        }
    }

    companion object {

        /**
         * Mirrors the brand list handler but logs with the spotlight label string.
         */
        fun onItemClicked(adapter: BrandSpotlightAdapter, item: BrandItem, holder: SpotlightViewHolder) {
            adapter.view.onSpotlightSelected(item)
            AnalyticsHub.trackBrand(item.getPosition().toString(), item.getName(), holder.itemView.context.getString(R.string.brands_spotlight))
        }
    }
}
