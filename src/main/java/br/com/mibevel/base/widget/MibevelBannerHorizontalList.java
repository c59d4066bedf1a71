/*
 * Shows a title above a single horizontal row of banners that scrolls sideways. Each item is 1/2.5
 * of the screen width, and every item's height comes from the first filtered banner's aspect
 * ratio. The constructor hands that width to the adapter and then, if any banners pass the filter,
 * sets the title, sizes the RecyclerView and gives the banners to the adapter. Otherwise the whole
 * view is hidden.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.BannerAdapter;
import br.com.mibevel.provider.model.Banner;
import br.com.mibevel.provider.model.BannerList;
import app.util.BannerDateUtils;

import java.util.ArrayList;

public class MibevelBannerHorizontalList extends LinearLayout {

    private BannerList bannerList;
    private MibevelTitle titleView;
    private RecyclerView recyclerView;
    private int itemWidth;

    public MibevelBannerHorizontalList(Context context, BannerList bannerList, BannerBinder.RedirectListener listener) {
        super(context);
        new ArrayList<>();
        this.bannerList = bannerList;
        LinearLayout linearLayout = (LinearLayout) inflate(getContext(), R.layout.layout_mob_banner_horizontal_list, this);
        this.recyclerView = (RecyclerView)linearLayout.findViewById(R.id.mibevelBannerHorizontalRecycler);
        this.titleView = (MibevelTitle)linearLayout.findViewById(R.id.mibevelBannerHorizontalTitle);
        Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // each banner is 1/2.5 of the screen width
        this.itemWidth = (int) ((float) point.x / 2.5);
        // A span count of 1 with orientation 0 (horizontal) gives one row that scrolls sideways.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, 0, false));
        this.recyclerView.setAdapter(new BannerAdapter(getContext(), this.itemWidth, listener));
        BannerList list = this.bannerList;
        // A null list, an empty list, or a list that the filter empties all end in hide().
        if (list != null && list.getBanners().size() != 0) {
            ArrayList<Banner> banners = BannerDateUtils.filterHorizontalBanners(this.bannerList.getBanners());
            if (banners.size() != 0) {
                setVisibility(View.VISIBLE);
                this.titleView.setTitle(this.bannerList.getTitle());
                // Only the first banner sets the height. With a 1080 px screen, itemWidth is 432,
                // and a 600x300 first banner gives 300*432/600 = 216.
                int itemHeight = banners.get(0).getHeight() * this.itemWidth / banners.get(0).getWidth();
                ((BannerAdapter)this.recyclerView.getAdapter()).setCurrentPage(itemHeight);
                // The RecyclerView is made as tall as one item plus one dimension offset counted
                // twice.
                int height = getContext().getResources().getDimensionPixelOffset(2131165436) * 2 + itemHeight;
                ViewGroup.LayoutParams layoutParams = this.recyclerView.getLayoutParams();
                layoutParams.height = height;
                this.recyclerView.setLayoutParams(layoutParams);
                ((BannerAdapter)this.recyclerView.getAdapter()).setBanners(banners);
                return;
            }
        }
        hide();
    }

    private void hide() {
        setVisibility(View.GONE);
    }
}
