/*
 * Supplies ViewPager pages, one per banner, each inflated on demand and filled by a new
 * BannerBinder. The page view itself is the key object returned from instantiateItem, which is why
 * isViewFromObject compares identity and destroyItem removes the object as a view.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import br.com.mibevel.base.widget.BannerBinder;
import br.com.mibevel.provider.model.Banner;

import java.util.ArrayList;
import java.util.List;

public final class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private List<Banner> banners;
    private final BannerBinder.RedirectListener listener;

    /**
     * banners must not be null, because getCount reads its size directly.
     */
    public BannerPagerAdapter(Context context, ArrayList banners, BannerBinder.RedirectListener listener) {
        this.context = context;
        this.banners = banners;
        this.listener = listener;
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int offset, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public final int getCount() {
        return this.banners.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int offset) {
        View v = LayoutInflater.from(this.context).inflate(2131558870, viewGroup, false);
        viewGroup.addView(v);
        // The binder is not kept; it is created only to fill this page view with the banner and
        // the redirect listener.
        new BannerBinder(this.context, v, this.banners.get(offset), listener);
        return v;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
