/*
 * Builds the Intent that launches the image picker activity, after checking that the config is
 * consistent. initConfig must run first, because every setter writes into the config it creates.
 * ActivityPicker calls initConfig in its constructor and starts the picker for a result. In
 * between, callers adjust the config through the setters.
 */
package app.imagepicker2;

import android.app.Activity;
import android.content.Intent;

import app.pickerdefaults.DefaultConfigs;
import app.pickerutil.CameraPathHandler;

import com.esafirm.imagepicker.features.ImagePickerActivity;
import com.esafirm.imagepicker.features.ReturnMode;

import java.io.Serializable;

public abstract class ImagePickerBuilder {

    private ImagePickerConfig config;

    /**
     * The checks run in a fixed order. A mode other than 1 rejects the GALLERY_ONLY and ALL return
     * modes. A loader that is set must be Serializable, because the config travels inside the
     * Intent extra keyed by the config's simple class name.
     */
    public final Intent createIntent(Activity activity) {
        CameraPathHandler.apply(this.config.getCameraImagePath());
        ImagePickerConfig imagePickerConfig = this.config;
        if (imagePickerConfig == null) {
            throw new IllegalStateException("ImagePickerConfig cannot be null");
        } else if (imagePickerConfig.getMode() != 1 && (imagePickerConfig.getReturnMode() == ReturnMode.GALLERY_ONLY || imagePickerConfig.getReturnMode() == ReturnMode.ALL)) {
            throw new IllegalStateException("ReturnMode.GALLERY_ONLY and ReturnMode.ALL is only applicable in Single Mode!");
        } else if (imagePickerConfig.getImageLoader() == null || (imagePickerConfig.getImageLoader() instanceof Serializable)) {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra(ImagePickerConfig.class.getSimpleName(), imagePickerConfig);
            return intent;
        } else {
            throw new IllegalStateException("Custom image loader must be a class that implement ImageLoader. This limitation due to Serializeable");
        }
    }

    public final void initConfig() {
        this.config = DefaultConfigs.createConfig();
    }

    public final void setCameraImagePath(String str) {
        this.config.setCameraImagePath(str);
    }

    public final void setDoneEnabled(boolean z3) {
        this.config.setDoneEnabled(z3);
    }

    public final void setFolderMode() {
        this.config.setMode(2);
    }

    /**
     * Sets the selection limit to five and leaves the mode unchanged.
     */
    public final void setMultiple() {
        this.config.setMaxCount(5);
    }

    public final void setSingleMode() {
        this.config.setMode(1);
    }

    public final void setTitle(String str) {
        this.config.setTitle(str);
    }

    public static final class ActivityPicker extends ImagePickerBuilder {

        private Activity activity;

        public ActivityPicker(Activity activity) {
            this.activity = activity;
            initConfig();
        }

        /**
         * The request code comes back with the activity result, so the caller can match that
         * result to this launch.
         */
        public final void startPicker(int i) {
            Activity activity = this.activity;
            activity.startActivityForResult(createIntent(activity), i);
        }
    }
}
