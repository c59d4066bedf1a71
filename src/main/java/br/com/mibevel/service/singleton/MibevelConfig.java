/*
 * Process-wide holder of UI resource settings (store icon and logo, tutorial images, cart icon and
 * cart menu item) and a factory for the app's encrypted preferences. One eagerly created instance
 * is reached through getInstance or getOurInstance, and setOurInstance can replace it. The
 * tutorial and cart image fields start at -1 until a setter assigns them, while storeIcon and
 * storeLogoId start at 0. changeColorValue is a separate static helper that shifts a color's
 * brightness.
 */
package br.com.mibevel.service.singleton;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.MenuItem;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class MibevelConfig {

    public static final String SHARED_PREFERENCE_FILE_NAME = "MibevelPrefs";
    public static final String KEY_NATURE_OPERATION_CONFIG = "NatureOperationConfig";
    /**
     * Created when the class loads; after setOurInstance swaps it, both getters return the new
     * object.
     */
    private static MibevelConfig ourInstance = new MibevelConfig();
    public static String clientEmail;
    int storeLogoId;
    /**
     * Pairs an icon resource id with the class to navigate to; both values stay mutable through
     * the setters.
     */
    public static class NavigationValuesMap {
        int icon;
        Class<?> navigationTargetClass;

        public NavigationValuesMap(int icon, Class<?> navigationTargetClass) {
            this.icon = icon;
            this.navigationTargetClass = navigationTargetClass;
        }

        public int getIcon() {
            return icon;
        }

        public Class<?> getNavigationTargetClass() {
            return navigationTargetClass;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setNavigationTargetClass(Class<?> navigationTargetClass) {
            this.navigationTargetClass = navigationTargetClass;
        }
    }
    private int storeIcon;

    /**
     * -1 is the unset value here and for the other tutorial and cart icon fields below.
     */
    private int tutorialImage = -1;

    private int tutorialImage1 = -1;

    private int tutorialImage2 = -1;

    private MenuItem cartItem;

    private int cartIcon = -1;

    private int cartIconAdapter = -1;



    private MibevelConfig() {

    }

    /**
     * Scales only the HSV value (brightness) by factor and converts back, keeping hue and
     * saturation. For example, factor 0.8 on a color whose value is 1.0 gives value 0.8, a darker
     * shade. HSVToColor returns a fully opaque color, so any alpha in the input is dropped.
     */
    public static int changeColorValue(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= factor;
        return Color.HSVToColor(hsv);
    }

    /**
     * Returns the main MibevelConfig instance.
     */
    public static MibevelConfig getInstance() {
        return ourInstance;
    }

    public static MibevelConfig getOurInstance() {
        return ourInstance;
    }

    public static void setOurInstance(MibevelConfig ourInstance) {
        MibevelConfig.ourInstance = ourInstance;
    }

    public int getCartIcon() {
        return cartIcon;
    }

    public int getCartIconAdapter() {
        return cartIconAdapter;
    }

    public MenuItem getCartItem() {
        return cartItem;
    }

    /**
     * Each call builds a new AES256-GCM master key handle and opens the
     * SHARED_PREFERENCE_FILE_NAME file, with keys encrypted by AES256-SIV and values by
     * AES256-GCM. Key store or crypto failures surface as the checked exceptions, so callers must
     * catch them.
     */
    public SharedPreferences getSharedPreferences(Context context) throws GeneralSecurityException, IOException {
        MasterKey.Builder spec = new MasterKey.Builder(context);
        spec.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);
        return EncryptedSharedPreferences.create(
                context,
                SHARED_PREFERENCE_FILE_NAME,
                spec.build(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        );
    }

    public int getStoreIcon() {
        return storeIcon;
    }

    public int getStoreLogoId() {
        return storeLogoId;
    }

    public int getTutorialImage() {
        return tutorialImage;
    }

    public int getTutorialImage1() {
        return tutorialImage1;
    }

    public int getTutorialImage2() {
        return tutorialImage2;
    }


    public void setCartIcon(int cartIcon) {
        this.cartIcon = cartIcon;
    }

    public void setCartIconAdapter(int cartIconAdapter) {
        this.cartIconAdapter = cartIconAdapter;
    }

    public void setCartItem(MenuItem cartItem) {
        this.cartItem = cartItem;
    }

    public void setStoreIcon(int storeIcon){
        this.storeIcon = storeIcon;
    }

    public void setStoreLogoId(int id){
        this.storeLogoId = id;
    }


    public void setTutorialImage(int tutorialImage) {
        this.tutorialImage = tutorialImage;
    }

    public void setTutorialImage1(int tutorialImage) {
        this.tutorialImage1 = tutorialImage;
    }

    public void setTutorialImage2(int tutorialImage) {
        this.tutorialImage2 = tutorialImage;
    }

}
