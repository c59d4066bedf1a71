/*
 * Binds one banner to a banner view: it sizes the view, loads the image with Glide and turns taps
 * into analytics events and a redirect for a RedirectListener. Both constructors, setBanner and
 * setSize end in updateView, which hides the view when there is no image and otherwise resets the
 * loading indicators, sizes the view and starts the load.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import analytics.AnalyticsHub;
import br.com.mibevel.base.R;
import br.com.mibevel.base.utils.MibevelUtils;
import br.com.mibevel.provider.model.Banner;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.model.SearchCriteria;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

public final class BannerBinder implements View.OnClickListener {

    private final ImageView image;
    private View view;

    private Banner banner = null;
    private final RedirectListener listener;

    /**
     * When width and/or height are 0, the screen width and the banner ratio are used
     */
    private int width;
    private int height;

    private Context context;

    /**
     * Constructor to banner dynamic
     */
    public BannerBinder(Context context, View vBanner, RedirectListener listener, int width, int height) {
        // Starts with no banner, so the updateView call below hides the view until setBanner
        // supplies one.
        this.context = context;
        this.view = vBanner;
        this.listener = listener;
        this.width = width;
        this.height = height;
        this.image = vBanner.findViewById(R.id.mibevel_banner_image);
        this.image.setOnClickListener(this);
        this.updateView();
    }

    public BannerBinder(Context context, View vBanner, Banner banner, RedirectListener listener) {
        this.banner = banner;
        this.context = context;
        this.view = vBanner;
        this.listener = listener;
        this.width = 0;
        this.height = 0;
        this.image = vBanner.findViewById(R.id.mibevel_banner_image);
        this.image.setOnClickListener(this);
        this.updateView();
    }

    /**
     * @param context used to load the image
     */
    private void loadImage(final Context context) {
        Glide.with(context).load(this.banner.getImage()).listener(new RequestListener<Drawable>() {
            @Override
            public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                view.findViewById(R.id.mibevel_banner_progressbar).setVisibility(View.GONE);
                view.findViewById(R.id.mibevel_banner_error).setVisibility(View.VISIBLE);
                // Returning false lets Glide carry on with its usual handling of the target, as in
                // onResourceReady below, where the drawable is then set on the image.
                return false;
            }

            @Override
            public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                view.findViewById(R.id.mibevel_banner_progressbar).setVisibility(View.GONE);
                return false;
            }
        }).into(this.image);
    }

    /**
     * Update width and height to the view
     */
    private void updateView() {
        // A missing or empty image URL hides the whole banner view and skips sizing and loading.
        if (this.banner == null || this.banner.getImage() == null || this.banner.getImage().isEmpty()) {
            this.view.setVisibility(View.GONE);
            return;
        }
        this.view.setVisibility(View.VISIBLE);
        // Resets the image and indicators to a loading state, so an image or error from an earlier
        // banner is not left showing.
        this.image.setImageResource(R.color.bgcolor);
        this.view.findViewById(R.id.mibevel_banner_progressbar).setVisibility(View.VISIBLE);
        this.view.findViewById(R.id.mibevel_banner_error).setVisibility(View.GONE);


        // Width is only derived when zero and is written back to the field, so later updates reuse
        // it unless setSize passes zero.
        if (this.width == 0) {
            WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            Point p = new Point();
            d.getSize(p);
            this.width = p.x;
        }
        if (this.height == 0) {
            // Keeps the banner's aspect ratio; multiplying before dividing keeps integer
            // precision, e.g. a 1080 px width and a 600 x 200 banner give 1080 * 200 / 600 = 360.
            this.height = this.width * this.banner.getHeight() / this.banner.getWidth();
        }

        ViewGroup.LayoutParams lp = this.view.getLayoutParams();
        // A view not yet given layout params gets new LinearLayout params of the computed size;
        // otherwise the existing params are resized in place.
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(this.width, this.height);
        } else {
            lp.width = this.width;
            lp.height = this.height;
        }
        this.view.setLayoutParams(lp);

        Context ctx = this.context;
        if (ctx == null) {
            ctx = this.image.getContext();
        }
        this.loadImage(ctx);
    }

    public void setBanner(Banner banner) {
        this.banner = banner;

        this.updateView();
    }

    @SuppressWarnings("unused")
    void setCenterCrop() {
        ImageView image = view.findViewById(R.id.mibevel_banner_image);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;

        this.updateView();
    }

    @Override
    public void onClick(View v) {
        // Taps before any banner is set do nothing.
        if (this.banner == null) return;
        if (this.banner.getRedirect() != null) {
            // The search origin is set before the listener receives the redirect, so it carries
            // the banner origin.
            this.banner.getRedirect().getSearchCriteria().setSearchOrigin(SearchCriteria.SearchOriginType.Banner);
        }
        MibevelUtils.sendEvent(this.context, 3, this.banner.getId());
        if (this.banner.getRedirect() != null) {
            // Only an external-URL redirect whose content URL equals one fixed address sends this
            // extra tracking event.
            if (this.banner.getRedirect().getType() == Redirect.RedirectType.ExternalUrl && this.banner.getRedirect().getContentUrl().equals("https://rewards.example/?utm_source=aplicativo&utm_medium=bannerhome")) {
                AnalyticsHub.INSTANCE.trackEvent("af_banner_cartao");
            }
            // Without a redirect title, the promotion click is reported under a string resource
            // name instead.
            if (this.banner.getRedirect().getTitle() == null) {
                AnalyticsHub.INSTANCE.trackPromotionClick(this.banner.getId(), this.context.getString(R.string.banner_your_offers));
            } else {
                AnalyticsHub.INSTANCE.trackPromotionClick(this.banner.getId(), this.banner.getRedirect().getTitle());
            }

            Redirect redirect = this.banner.getRedirect();
            // The listener is only called when the banner has a redirect; the event sent above
            // goes out in either case.
            this.listener.onRedirect(redirect);
        }
    }


    public interface RedirectListener {
        void onRedirect(Redirect redirect);
    }

}
