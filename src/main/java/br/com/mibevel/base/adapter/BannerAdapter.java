/*
 * Feeds a RecyclerView with one row per banner followed by a single footer row. getItemViewType
 * marks only the last position as type 1. onCreateViewHolder turns that type into a
 * FooterViewHolder and any other type into a BannerViewHolder, and onBindViewHolder fills banner
 * rows through their BannerBinder. pageSize and currentPage are shared by all holders: each binder
 * receives them when its holder is created and again on every bind.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.base.widget.BannerBinder;
import br.com.mibevel.provider.model.Banner;

import java.util.ArrayList;
import java.util.List;

public final class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Banner> banners;
    private final BannerBinder.RedirectListener listener;
    private Context context;
    private int pageSize;
    private int currentPage;

    public final class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View v) {
            super(v);
        }
    }

    public final class BannerViewHolder extends RecyclerView.ViewHolder {

        BannerBinder bannerWidget;

        public BannerViewHolder(View v) {
            super(v);
            // The binder captures pageSize and currentPage as they are at creation;
            // onBindViewHolder passes them again so recycled holders pick up later setCurrentPage
            // values.
            this.bannerWidget = new BannerBinder(context, v.findViewById(2131362116), listener, pageSize, currentPage);
        }
    }

    public BannerAdapter(Context context, int pageSize, BannerBinder.RedirectListener listener) {
        this.banners = null;
        this.currentPage = 0;
        this.context = context;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    // One extra position for the footer
    @Override
    public final int getItemCount() {
        // With null banners only the footer row exists; with 3 banners the count is 4.
        return this.banners != null ? this.banners.size() + 1 : 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // For 3 banners the count is 4, so position 3 gets type 1 (footer) and positions 0 to 2
        // get type 0.
        return position + 1 == getItemCount() ? 1 : 0;
    }

    /**
     * The list is kept as given, not copied, and every row is redrawn.
     */
    public final void setBanners(ArrayList banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView, so the new value reaches rows only when they are next
     * bound.
     */
    public final void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int offset) {
        // The footer holder has nothing to bind, and banner positions equal list indexes because
        // the footer comes after them.
        if (viewHolder instanceof BannerViewHolder) {
            ((BannerViewHolder) viewHolder).bannerWidget.setSize(pageSize, currentPage);
            ((BannerViewHolder) viewHolder).bannerWidget.setBanner(banners.get(offset));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int offset) {
        // The second argument is the view type from getItemViewType, not a position.
        return (offset != 0) ? new FooterViewHolder(LayoutInflater.from(context).inflate(2131558592, viewGroup, false)) : new BannerViewHolder(LayoutInflater.from(context).inflate(2131558593, viewGroup, false));
    }
}
