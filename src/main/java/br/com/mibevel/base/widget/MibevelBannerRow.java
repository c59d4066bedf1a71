/*
 * Shows up to three horizontal banners in one row with equal widths and one common height. One
 * constructor wraps a single banner in a new BannerList; the other takes a list. Both then inflate
 * three slots and bind the banners. The listener must be stored before inflateViews runs, because
 * the slots receive it when they are built. An empty or missing list hides the row.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import br.com.mibevel.provider.model.Banner;
import br.com.mibevel.provider.model.BannerList;
import app.util.BannerDateUtils;

import java.util.ArrayList;

public class MibevelBannerRow extends LinearLayout {
    private final BannerBinder.RedirectListener listener;
    private BannerList bannerList;
    private LinearLayout container;
    private ArrayList<BannerBinder> bannerViews = new ArrayList<>();

    public MibevelBannerRow(Context context, Banner banner, BannerBinder.RedirectListener listener) {
        super(context);
        this.bannerList = new BannerList();
        this.bannerList.setBanners(new ArrayList<>());
        this.bannerList.getBanners().add(banner);
        // This assignment has to come before inflateViews; otherwise the slots would be built with
        // a null listener.
        this.listener = listener;
        inflateViews();
        bindBanners();
    }

    public MibevelBannerRow(Context context, BannerList bannerList, BannerBinder.RedirectListener listener) {
        super(context);
        this.bannerList = bannerList;
        this.listener = listener;
        inflateViews();
        bindBanners();
    }

    private void bindBanners() {
        BannerList bannerList = this.bannerList;
        // A null list, a null banner list or an empty one all hide the container, and so does a
        // list that the filter empties.
        if (bannerList != null && bannerList.getBanners() != null && this.bannerList.getBanners().size() != 0) {
            ArrayList<Banner> arrayList = BannerDateUtils.filterHorizontalBanners(this.bannerList.getBanners());
            if (arrayList.size() == 0) {
                this.container.setVisibility(View.GONE);
                return;
            }
            this.container.setVisibility(View.VISIBLE);
            int i = 0;
            float maxRatio = 0.0F;
            for (Banner banner : arrayList) {
                // The row height follows the tallest ratio among the filtered banners, even when
                // there are more banners than slots.
                maxRatio = Math.max(maxRatio, (float)banner.getHeight() / banner.getWidth());
            }
            Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int x = point.x;
            int spacing = getContext().getResources().getDimensionPixelSize(2131165437);
            // banners share the screen width equally, minus the spacing between them
            int itemWidth = (x - (arrayList.size() - 1) * spacing) / arrayList.size();
            int itemHeight = (int) (itemWidth * maxRatio);
            // Only as many banners as there are slots are bound; extra banners are ignored, and
            // unused slots are left unchanged.
            while (i < Math.min(this.bannerViews.size(), arrayList.size())) {
                this.bannerViews.get(i).setSize(itemWidth, itemHeight);
                this.bannerViews.get(i).setBanner(arrayList.get(i));
                i++;
            }
        } else {
            this.container.setVisibility(View.GONE);
        }
    }

    private void inflateViews() {
        // The root passed here is this view, so container is the widget itself, and hiding it
        // hides the whole row.
        this.container = (LinearLayout)inflate(getContext(), 2131558874, this);
        this.bannerViews.add(new BannerBinder(getContext(), this.container.findViewById(2131362117), null, this.listener));
        this.bannerViews.add(new BannerBinder(getContext(), this.container.findViewById(2131362118), null, this.listener));
        this.bannerViews.add(new BannerBinder(getContext(), this.container.findViewById(2131362119), null, this.listener));
    }
}
