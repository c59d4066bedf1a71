package br.com.mibevel.base.widget;

import androidx.viewpager.widget.ViewPager;

final class BannerPageListener implements ViewPager.OnPageChangeListener {
    final MibevelBannerList bannerList;

    BannerPageListener(MibevelBannerList mibevelBannerList) {
        this.bannerList = mibevelBannerList;
    }

    public void onPageScrolled(int i, float v, int i2) {
    }

    /**
     * Any page selection restarts auto scrolling, whether it came from a swipe or from code.
     */
    public void onPageSelected(int i) {
        this.bannerList.restartAutoScroll();
    }

    public void onPageScrollStateChanged(int i) {
    }
}
