/*
 * Shows the filtered banners in a ViewPager that moves forward on its own, with a page indicator
 * shown only when there is more than one page. The pager's height comes from the tallest banner
 * ratio scaled to the screen width. A shared Timer runs a one-shot AutoScrollTask, which posts to
 * the view's Handler so that the page change runs on the UI thread. restartAutoScroll replaces any
 * pending task, and window focus and detach events start or cancel it.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.BannerPagerAdapter;
import br.com.mibevel.provider.model.Banner;
import br.com.mibevel.provider.model.BannerList;
import br.com.mibevel.utils.ui.widget.MibevelPageIndicator;
import app.util.BannerDateUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MibevelBannerList extends RelativeLayout {

    private Context context;
    private Timer timer;
    private BannerList bannerList;
    private TimerTask autoScrollTask;
    ViewPager viewPager;

    public MibevelBannerList(Context context, BannerList bannerList, BannerBinder.RedirectListener listener) {
        super(context);
        this.context = context;
        this.bannerList = bannerList;

        View view = inflate(context, R.layout.layout_mob_banner_list, this);
        this.viewPager = (ViewPager)view.findViewById(R.id.mibevelBannerListPager);
        // bannerList must be non-null here, because getBanners is called on it without a check.
        this.viewPager.setAdapter(new BannerPagerAdapter(this.context, BannerDateUtils.filterHorizontalBanners(this.bannerList.getBanners()), listener));

        // the pager is as tall as the tallest banner scaled to the screen width
        float ratio = 0.0F;
        for (Banner banner : BannerDateUtils.filterHorizontalBanners(this.bannerList.getBanners())) {
            // The largest height/width ratio wins. Banners of 1000x400 and 1000x500 give 0.5, so a
            // 1080 px wide screen yields a 540 px pager. With no banners the ratio stays 0 and the
            // pager height is 0.
            ratio = Math.max(ratio, (float) banner.getHeight() / banner.getWidth());
        }
        Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        this.viewPager.getLayoutParams().height = (int) (ratio * point.x);

        MibevelPageIndicator indicator = view.findViewById(R.id.mibevelBannerPagerIndicator);
        int visibility;
        // The indicator is bound to the pager only when there are at least two pages; otherwise it
        // is hidden and never bound.
        if (this.viewPager.getAdapter().getCount() > 1) {
            indicator.bindViewPager(this.viewPager);
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        indicator.setVisibility(visibility);


        this.timer = new Timer();
        restartAutoScroll();
        this.viewPager.addOnPageChangeListener(new BannerPageListener(this));
    }

    /**
     * At most one task is pending at a time, because the previous one is cancelled first.
     * Timer.schedule with only a delay runs the task once, so each further advance needs another
     * call to this method.
     */
    final void restartAutoScroll() {
        TimerTask timerTask = this.autoScrollTask;
        if (timerTask != null)
            timerTask.cancel();
        if (this.timer == null)
            this.timer = new Timer();
        // The delay is in milliseconds. A transitionDelay of 0 means the 5000 ms default, and any
        // other value is used as given.
        int delay = 5000;
        if (this.bannerList.getTransitionDelay() != 0)
            delay = this.bannerList.getTransitionDelay();
        this.autoScrollTask = new AutoScrollTask(this);
        this.timer.schedule(this.autoScrollTask, delay);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TimerTask timerTask = this.autoScrollTask;
        if (timerTask != null)
            timerTask.cancel();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            restartAutoScroll();
        } else {
            TimerTask timerTask = this.autoScrollTask;
            if (timerTask != null)
                timerTask.cancel();
        }
    }

    /**
     * Runs on the Timer's background thread, so it does not touch the pager directly and posts a
     * PageAdvanceRunnable instead.
     */
    final class AutoScrollTask extends TimerTask {
        final MibevelBannerList owner;

        AutoScrollTask(MibevelBannerList list) {
            this.owner = list;
        }

        @Override
        public final void run() {
            Handler handler = this.owner.getHandler();
            // getHandler returns null when the view is not attached to a window; in that case the
            // advance is dropped and only logged.
            if (handler == null) {
                Log.e(AutoScrollTask.class.getSimpleName(), "Handler para o TimerTask veio nulo!");
                return;
            }
            handler.post(new PageAdvanceRunnable(this));
        }

        final class PageAdvanceRunnable implements Runnable {
            final MibevelBannerList.AutoScrollTask task;

            PageAdvanceRunnable(MibevelBannerList.AutoScrollTask task) {
                this.task = task;
            }

            // moves to the next page, wrapping around to the first one
            @Override
            public final void run() {
                // Wrap-around example: with 3 pages and the current item at 2, 2 + 1 >= 3, so the
                // pager goes back to item 0.
                if (task.owner.viewPager.getCurrentItem() + 1 >= task.owner.viewPager.getAdapter().getCount()) {
                    task.owner.viewPager.setCurrentItem(0, true);
                } else {
                    task.owner.viewPager.setCurrentItem(task.owner.viewPager.getCurrentItem() + 1, true);
                }
            }
        }
    }
}
