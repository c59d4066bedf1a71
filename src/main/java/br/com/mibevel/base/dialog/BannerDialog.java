/*
 * Shows an advertisement banner at startup, gated by a static flag so that later calls in the same
 * process do nothing once an attempt has begun. showStartupBanner reads the banner from the store
 * configuration and checks its display rule against the last shown id and time kept in shared
 * preferences. It then hands the banner to BannerLoader, which fetches the image with Picasso and
 * builds and shows the dialog when the bitmap arrives. A callback then records the shown id and,
 * for interval banners, the first show time. The dialog measures the height its non-image parts
 * need, so DialogHeightListener can shrink the image when the window is shorter.
 */
package br.com.mibevel.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.AdvertisementsBanner;
import br.com.mibevel.service.singleton.MibevelConfig;
import br.com.mibevel.service.singleton.StoreConfig;
import br.com.mibevel.service.singleton.StoreTheme;
import br.com.mibevel.utils.ui.formatter.DateFormatter;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class BannerDialog extends Dialog {
    /**
     * The flag is set before the display checks and the load, so later calls return early even
     * when this attempt ends without showing anything. Only the caught exceptions clear it.
     */
    private static boolean bannerShown = false;
    ImageView imageView;
    private AdvertisementsBanner banner;
    /**
     * Height the dialog needs apart from the image. It is measured in the constructor and read by
     * DialogHeightListener when the dialog is shown.
     */
    int extraHeight = 0;

      BannerDialog(Context context, AdvertisementsBanner advertisementsBanner, Bitmap bitmap) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.banner_dialog);
        banner = advertisementsBanner;
        imageView = findViewById(R.id.dialogBannerImage);
        imageView.setImageBitmap(bitmap);

        // Type 0 banners close when the image is tapped. Any other type leaves the image without a
        // click handler and shows a close button tinted with the theme's primary button color.
        if (advertisementsBanner.getType() == 0) {
            this.imageView.setOnClickListener(
                    new DialogDismissListener(this)
            );
        } else {
            Button button = findViewById(R.id.dialogButton);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(
                    new DialogCloseListener(this)
            );
            Drawable mDrawable = button.getBackground();
            DrawableCompat.setTint(mDrawable, StoreTheme.getInstance(getContext()).getMibevelTheme().getButtonPrimaryColor().getFormattedColor());
        }
        // Measuring with UNSPECIFIED gives natural heights before the window is laid out. With a
        // decor of 900 and an image of 700, extraHeight is 200.
        getWindow().getDecorView().measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        extraHeight = getWindow().getDecorView().getMeasuredHeight() - this.imageView.getMeasuredHeight();

        setOnShowListener(new DialogHeightListener(this));
    }

    /**
     * OneTime shows a given id once and IntervalTime repeats it after interval. Other display
     * values show on every start.
     */
    public static void showStartupBanner(final Context context) {
        try {
            final SharedPreferences mSharedPreferences = MibevelConfig.getOurInstance().getSharedPreferences(context);
            if (!BannerDialog.bannerShown && StoreConfig.getInstance(context).getObjectAny(ConfigurationEnum.advertisementsBanner) != null) {
                BannerDialog.bannerShown = true;
                AdvertisementsBanner sharedPreferenceAdvertisementsBanner;
                // The configuration value is serialized and parsed back with Gson, which turns
                // whatever object it holds into an AdvertisementsBanner.
                final String json = new Gson().toJson(StoreConfig.getInstance(context).getObjectAny(ConfigurationEnum.advertisementsBanner));
                sharedPreferenceAdvertisementsBanner = new Gson().fromJson(json, AdvertisementsBanner.class);

                // With no banner or no image, nothing is loaded and the flag stays set.
                if(sharedPreferenceAdvertisementsBanner == null || sharedPreferenceAdvertisementsBanner.getImage() == null){
                    return;
                }

                // Checks the saved banner id preference
                if(sharedPreferenceAdvertisementsBanner.getDisplay() == AdvertisementsBanner.BannerDisplay.OneTime &&
                        mSharedPreferences.getInt(BannerLoader.PREF_START_UP_KEY_INTEGER, -1) == sharedPreferenceAdvertisementsBanner.getId()){
                    // A OneTime banner whose id matches the one last stored has already been
                    // shown, so it is skipped.
                    return;
                }

                // Interval checks apply only when the stored id matches. A different id, or none
                // stored (-1), falls through and the banner is shown.
                if(sharedPreferenceAdvertisementsBanner.getDisplay() == AdvertisementsBanner.BannerDisplay.IntervalTime &&
                        mSharedPreferences.getInt(BannerLoader.PREF_START_UP_KEY_INTEGER, -1) == sharedPreferenceAdvertisementsBanner.getId()){
                    final String lastStoredDate = mSharedPreferences.getString("LAST_TIME_SHOW_BANNER", null);
                    final Date parsedLastStoredDate = DateFormatter.parseDate(lastStoredDate, DateFormatter.InputFormat.ISO8601);

                    // Both dates hold the device's current time.
                    Date apiTimeDate = Calendar.getInstance().getTime();

                    //Getting current date
                    Date serverTimeDate = apiTimeDate;

                    // millis / 60000 is long division, so partial minutes are dropped before the
                    // result is divided by this constant. For example, 7,200,000 ms gives 120, and
                    // 120 / 59.403 is about 2.02. That shows the banner for an interval of 2 and
                    // skips it for an interval of 3.
                    final double MAX_TIMEOUT = 59.403;
                    final double interval = sharedPreferenceAdvertisementsBanner.getInterval();
                    // A zero or negative interval, or a null parsed date, skips the wait, and the
                    // banner shows.
                    if (interval > 0 && parsedLastStoredDate != null) {
                        DateFormatter.TimeDifference timeDifference = new DateFormatter.TimeDifference(parsedLastStoredDate, serverTimeDate);
                        long millis = timeDifference.getDifference();
                        final double timeDifferenceMinutes = Math.abs((millis / 60000) / MAX_TIMEOUT);
                        if(timeDifferenceMinutes < interval) {
                            return;
                        }
                        // When the banner is due, the new time is stored here, before the image
                        // loads, so it is written even if the load then fails.
                        if(timeDifferenceMinutes >= interval) {
                            MibevelConfig.getOurInstance().getSharedPreferences(context).edit().putString("LAST_TIME_SHOW_BANNER", DateFormatter.formatDate(context, Calendar.getInstance().getTime(), DateFormatter.Type.WITHOUT_FUSE)).apply();
                        }
                    }
                }

                // Called only from the loader's onBitmapLoaded after the dialog is shown; the failure and
                // prepare callbacks record nothing.
                BannerLoader.BannerCallback mBannerCallback = new BannerLoader.BannerCallback() {
                    @Override
                    public final void onStartUpBannerLoaded() {
                        // Remembers when and which banner was shown
                        int display = sharedPreferenceAdvertisementsBanner.getDisplay();
                        // Writes a time only for the first interval show, when none is stored yet;
                        // later due shows were already stamped before the load.
                        if (display == AdvertisementsBanner.BannerDisplay.IntervalTime &&
                                mSharedPreferences.getString("LAST_TIME_SHOW_BANNER", null) == null) {
                            mSharedPreferences.edit().putString("LAST_TIME_SHOW_BANNER", DateFormatter.formatDate(context, Calendar.getInstance().getTime(), DateFormatter.Type.WITHOUT_FUSE)).apply();
                        }
                        // The stored id drives the OneTime and IntervalTime checks on the next start.
                        mSharedPreferences.edit().putInt(BannerLoader.PREF_START_UP_KEY_INTEGER, sharedPreferenceAdvertisementsBanner.getId()).apply();
                    }
                };
                // The loader is not kept here; pendingBanners holds it while Picasso works.
                new BannerLoader(context, sharedPreferenceAdvertisementsBanner, mBannerCallback);
            }
        } catch (IOException | GeneralSecurityException e) {
            // Clearing the flag lets a later call try again after either caught exception.
            BannerDialog.bannerShown = false;
            e.printStackTrace();
        }
    }

    /**
     * Keeps a Picasso target alive until its image arrives, then shows the banner dialog in the
     * loader's context.
     */
    public static final class BannerLoader {
        /**
         * Holds each loader strongly until its image loads or fails.
         */
        private static ArrayList<BannerLoader> pendingBanners = new ArrayList<>();
        private Context context;
        private Target target;

        static void showBanner(BannerLoader loader, AdvertisementsBanner banner, Bitmap bitmap) {
            BannerDialog bannerDialog = new BannerDialog(loader.context, banner, bitmap);
            bannerDialog.show();
        }

        /**
         * Adding the loader before the load starts matters when Picasso delivers the bitmap at
         * once from its memory cache, because onBitmapLoaded removes it.
         */
        public BannerLoader(Context context, final AdvertisementsBanner banner, BannerCallback callback) {
            BannerLoader.pendingBanners.add(this);
            this.context = context;
            // onBitmapLoaded shows the dialog first, then notifies the callback; a failure only releases the loader.
            this.target = new Target() {
                @Override
                public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Removing the loader first releases it even if building or showing the dialog
                    // throws.
                    BannerLoader.pendingBanners.remove(BannerLoader.this);
                    showBanner(BannerLoader.this, banner, bitmap);
                    if (callback != null) {
                        callback.onStartUpBannerLoaded();
                    }
                }

                @Override
                public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    // No dialog appears, and bannerShown stays true.
                    BannerLoader.pendingBanners.remove(BannerLoader.this);
                }

                @Override
                public final void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };

            Picasso mPicasso = Picasso.get();
            mPicasso.load(banner.getImage()).into(this.target);
        }

        public interface BannerCallback {
            void onStartUpBannerLoaded();
        }

        /**
         * Preference key for the last shown banner id; -1 is read when the key is absent.
         */
        private static final String PREF_START_UP_KEY_INTEGER = "PREF_START_UP_KEY_INTEGER";
    }
}
