/*
 * Restarts the banner list's auto-scroll whenever the pager selects a new page, whether by swipe
 * or by code; scroll progress and state changes are ignored.
 */
package br.com.mibevel.base.widget;

import androidx.viewpager.widget.ViewPager;

final class BannerPageListener implements ViewPager.OnPageChangeListener {
    final MibevelBannerList bannerList;

    BannerPageListener(MibevelBannerList mibevelBannerList) {
        this.bannerList = mibevelBannerList;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        this.bannerList.restartAutoScroll();
    }

    public void onPageScrollStateChanged(int state) {
    }
}
