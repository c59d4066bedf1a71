/*
 * Arranges exactly three horizontal banners in two equal columns, with one tall banner beside two
 * stacked ones. Five slots are created from the layout, and all of them first get the column width
 * and zero height. The tall slot is then given the combined height of the two stacked banners plus
 * spacing. layoutMode picks which side is tall and which of the two layout views is shown. Any
 * other banner count, or a null list, hides the view.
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

public class MibevelBannerPipeColon extends LinearLayout {
    private int layoutMode;
    private BannerList bannerList;
    private LinearLayout container;
    private ArrayList<BannerBinder> bannerViews = new ArrayList<>();

    public MibevelBannerPipeColon(Context context, BannerList bannerList, int layoutMode, BannerBinder.RedirectListener listener) {
        super(context);
        this.bannerList = bannerList;
        this.layoutMode = layoutMode;
        this.container = (LinearLayout)inflate(getContext(), 2131558873, this);
        this.bannerViews.add(new BannerBinder(getContext(), this.container.findViewById(2131362117), null, listener));
        this.bannerViews.add(new BannerBinder(getContext(), this.container.findViewById(2131362118), null, listener));
        this.bannerViews.add(new BannerBinder(getContext(), this.container.findViewById(2131362119), null, listener));
        this.bannerViews.add(new BannerBinder(getContext(), this.container.findViewById(2131362120), null, listener));
        this.bannerViews.add(new BannerBinder(getContext(), this.container.findViewById(2131362121), null, listener));
        BannerList list = this.bannerList;
        if (list != null) {
            ArrayList<Banner> banners = BannerDateUtils.filterHorizontalBanners(list.getBanners());
            if (banners.size() == 3) {
                int i = 0;
                setVisibility(View.VISIBLE);
                Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                // Each column is half of the screen width after one spacing dimension is taken
                // off.
                int columnWidth = (point.x - getContext().getResources().getDimensionPixelSize(2131165437)) / 2;
                for (BannerBinder bannerView : this.bannerViews)
                    bannerView.setSize(columnWidth, 0);
                int spacing = getContext().getResources().getDimensionPixelOffset(2131165437);
                int tallHeight;
                int offset;
                if (this.layoutMode == 1) {
                    // Example: with columnWidth 500 and spacing 16, a 1000x600 second banner gives
                    // 300 + 16 = 316. Adding a 1000x400 third banner's 200 gives a tallHeight of
                    // 516.
                    int firstHeight = banners.get(1).getHeight() * columnWidth / banners.get(1).getWidth() + spacing;
                    tallHeight = banners.get(2).getHeight() * columnWidth / banners.get(2).getWidth() + firstHeight;
                    this.container.findViewById(2131362124).setVisibility(View.GONE);
                    this.container.findViewById(2131362125).setVisibility(View.VISIBLE);
                    // In mode 1 the banners go into slots 2, 3 and 4, so the first banner fills
                    // the tall slot and the other two stack. In every other mode they fill slots
                    // 0, 1 and 2, so the third banner is the tall one.
                    offset = 2;
                } else {
                    int firstHeight = banners.get(0).getHeight() * columnWidth / banners.get(0).getWidth() + spacing;
                    tallHeight = banners.get(1).getHeight() * columnWidth / banners.get(1).getWidth() + firstHeight;
                    this.container.findViewById(2131362124).setVisibility(View.VISIBLE);
                    this.container.findViewById(2131362125).setVisibility(View.GONE);
                    offset = 0;
                }
                // the third view spans the height of the two stacked banners
                this.bannerViews.get(2).setSize(columnWidth, tallHeight);
                // The tall slot's height comes from the other two banners rather than its own
                // ratio, so its image is center-cropped to fill that box.
                this.bannerViews.get(2).setCenterCrop();
                // i starts at 0 from its declaration above, and offset moves the three banners
                // into the slots that the branch chose.
                for (; i < banners.size(); i++)
                    this.bannerViews.get(i + offset).setBanner(banners.get(i));
                return;
            }
        }
        hide();
    }

    private void hide() {
        setVisibility(View.GONE);
    }
}
