/*
 * Lazy singleton holding the store's MibevelTheme and resolving the button shape from store
 * configuration. getInstance creates the instance on first use and, whenever the theme is still
 * null, loads it from a new Cache. A theme cleared with setMibevelTheme(null) is therefore
 * reloaded on the next getInstance call. init only creates the instance and leaves the theme to be
 * loaded later.
 */
package br.com.mibevel.service.singleton;

import android.content.Context;

import androidx.annotation.NonNull;

import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.MibevelColor;
import br.com.mibevel.provider.model.MibevelTheme;
import br.com.mibevel.provider.utils.UIFormat;

public class StoreTheme {

    private static StoreTheme instance;

    private MibevelTheme mibevelTheme;

    public static StoreTheme getInstance() {
        if (instance == null)
            instance = new StoreTheme();

        if (instance.mibevelTheme == null) {
            Cache cache = new Cache();
            instance.setMibevelTheme(cache.getTheme());
        }

        return instance;
    }

    @Deprecated
    public static StoreTheme getInstance(Context context) {
        return StoreTheme.getInstance();
    }


    @NonNull
    public static MibevelTheme getMockedTheme() {
        MibevelTheme mibevelTheme = new MibevelTheme();
        // Test theme with only the cart badge and order loading colors set. The leading zeros make
        // 06 and 00 octal literals, equal to 6 and 0.
        mibevelTheme.setNavigationBarCartBadgeColor(new MibevelColor(06, 82, 221, 1f));
        mibevelTheme.setPlaceOrderLoadingColor(new MibevelColor(00, 148, 50, 1f));
        return mibevelTheme;
    }

    public static void init(Context context) {
        if (instance == null)
            instance = new StoreTheme();
    }

    public MibevelTheme getMibevelTheme() {
        return mibevelTheme;
    }

    public UIFormat getMockedUIFormat() {
        return UIFormat.ROUNDED;
    }

    public void setMibevelTheme(MibevelTheme mibevelTheme) {
        this.mibevelTheme = mibevelTheme;
    }

    /**
     * Reads buttonsDefaultFormat, upper-cases it and looks up the matching enum constant. Null,
     * empty or unmatched values all fall back to ROUNDED, because valueOf throws for unknown
     * names.
     */
    public UIFormat getUIFormat() {
        String storeUIFormat = StoreConfig.getString(ConfigurationEnum.buttonsDefaultFormat);

        if (storeUIFormat == null || storeUIFormat.isEmpty())
            return UIFormat.ROUNDED;

        try {
            return UIFormat.valueOf(storeUIFormat.toUpperCase());
        } catch (Exception e) {
            return UIFormat.ROUNDED;
        }
    }

}
