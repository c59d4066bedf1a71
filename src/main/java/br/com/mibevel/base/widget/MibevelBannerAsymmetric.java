/*
 * Lays out exactly two horizontal banners side by side, one at 40% and one at 60% of the usable
 * screen width. The constructor creates three banner slots from the inflated layout, filters the
 * list, and picks two of the slots according to layoutMode. The banners are then sized and bound
 * in list order. Any other banner count, or a null list, hides the whole view.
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

public class MibevelBannerAsymmetric extends LinearLayout {

    private int layoutMode;
    private BannerList bannerList;
    private ArrayList<BannerBinder> bannerViews = new ArrayList<>();

    public MibevelBannerAsymmetric(Context context, BannerList bannerList, int layoutMode, BannerBinder.RedirectListener listener) {
        super(context);
        this.bannerList = bannerList;
        this.layoutMode = layoutMode;
        // With this view passed as the root, inflate attaches the layout to it and returns this
        // same view, so linearLayout is the widget itself.
        LinearLayout linearLayout = (LinearLayout)inflate(getContext(), 2131558869, this);
        this.bannerViews.add(new BannerBinder(getContext(), linearLayout.findViewById(2131362117), null, listener));
        this.bannerViews.add(new BannerBinder(getContext(), linearLayout.findViewById(2131362118), null, listener));
        this.bannerViews.add(new BannerBinder(getContext(), linearLayout.findViewById(2131362119), null, listener));
        BannerList list = this.bannerList;
        if (list != null) {
            ArrayList<Banner> banners = BannerDateUtils.filterHorizontalBanners(list.getBanners());
            if (banners.size() == 2) {
                setVisibility(View.VISIBLE);
                Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                // The usable width is the display width minus one dimension resource; both columns
                // are cut from this figure.
                int width = point.x - getContext().getResources().getDimensionPixelSize(2131165437);
                // one banner takes 40% of the width, the other 60%; both share the taller height
                BannerBinder lastView;
                if (this.layoutMode == 0) {
                    // Widths stay multiplied by 10 until setSize so that the 40/60 split stays in
                    // integers. With width 1000, smallWidth is 4000 and the slot receives 400; a
                    // 3000x1500 banner at that width gets 1500*4000/30000 = 200 px of height.
                    int smallWidth = width * 4;
                    int smallHeight = banners.get(0).getHeight() * smallWidth / (banners.get(0).getWidth() * 10);
                    int largeWidth = width * 6;
                    // Both slots receive the larger of the two scaled heights, so the row has one
                    // common height.
                    int height = Math.max(smallHeight,
                            banners.get(1).getHeight() * largeWidth / (banners.get(1).getWidth() * 10));
                    this.bannerViews.get(0).setSize(smallWidth / 10, height);
                    this.bannerViews.get(0).setBanner(banners.get(0));
                    this.bannerViews.get(1).setSize(largeWidth / 10, height);
                    lastView = this.bannerViews.get(1);
                } else {
                    int smallWidth = width * 4;
                    int smallHeight = banners.get(1).getHeight() * smallWidth / (banners.get(1).getWidth() * 10);
                    int largeWidth = width * 6;
                    int height = Math.max(smallHeight,
                            banners.get(0).getHeight() * largeWidth / (banners.get(0).getWidth() * 10));
                    this.bannerViews.get(1).setSize(largeWidth / 10, height);
                    this.bannerViews.get(1).setBanner(banners.get(0));
                    this.bannerViews.get(2).setSize(smallWidth / 10, height);
                    lastView = this.bannerViews.get(2);
                }
                // In both modes the second filtered banner is bound last, into whichever slot the
                // branch picked.
                lastView.setBanner(banners.get(1));
                return;
            }
        }
        // Reached for a null list or any filtered count other than two.
        hide();
    }

    private void hide() {
        setVisibility(View.GONE);
    }
}
