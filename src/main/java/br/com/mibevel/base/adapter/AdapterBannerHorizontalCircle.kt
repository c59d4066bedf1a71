/*
 * Shows banners as a horizontal row of circular images with captions, and forwards a tap to a
 * redirect listener when the banner has a redirect. setBanners replaces the whole list and
 * triggers a full rebind. Each bind resets the image to a gray placeholder and shows the loading
 * view, then starts a Glide load whose callbacks go to BannerImageRequestListener with the holder.
 * The companion's openRedirect does the same redirect step for callers outside the adapter.
 */
package br.com.mibevel.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.base.widget.BannerBinder
import br.com.mibevel.base.widget.MibevelBannerHorizontalCircleList
import br.com.mibevel.provider.model.Banner
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView
import ui.show

class AdapterBannerHorizontalCircle(listener: MibevelBannerHorizontalCircleList) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stored under the narrower RedirectListener type, so the adapter relies only on onRedirect
     * from the list widget that created it.
     */
    private val listener: BannerBinder.RedirectListener = listener
    /**
     * Starts empty, so the item count is zero until setBanners is called.
     */
    private var banners: List<Banner> = emptyList()

    override fun getItemCount(): Int = banners.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val banner = banners[position]
        
        (holder as Holder).apply {
            // Recycled holders are reset first, so the previous banner's picture does not show
            // while the new one loads.
            holder.image.setImageResource(R.color.gray)
            holder.loading.show()
            holder.name.text = banner.name
            // Every item gets a click listener, but taps on a banner with a null redirect do
            // nothing.
            itemView.setOnClickListener {
                val redirect = banner.redirect
                if (redirect != null) {
                    listener.onRedirect(redirect)
                }
            }
            
            // Glide ties the request to the image view, and calling into on a reused view cancels
            // any earlier request still running for it.
            Glide.with(holder.image)
                    .load(banner.image)
                    .listener(BannerImageRequestListener(this))
                    .into(holder.image)
        }
    }

    fun setBanners(banners: List<Banner>) {
        this.banners = banners
        // There is no diffing, so every visible row rebinds and reloads its image.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_banner_horizontal_circle, parent, false)
        
        return Holder(view)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * These lazy lookups run on first access, which happens during the first bind of the
         * holder.
         */
        val image: CircleImageView by lazy { view.findViewById(R.id.circle_image_view_banner_horizontal) as CircleImageView }
        val loading: View by lazy { view.findViewById(R.id.view_banner_horizontal_loading) }
        val name: TextView by lazy { view.findViewById(R.id.text_view_banner_horizontal) as TextView }
    }

    companion object {
        /**
         * JvmStatic exposes openRedirect as a plain static method to Java callers.
         */
        @JvmStatic
        fun openRedirect(banner: Banner, adapter: AdapterBannerHorizontalCircle) {
            banner.redirect?.let { adapter.listener.onRedirect(it) }
        }
    }
}
