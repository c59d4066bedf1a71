package r3;

import android.app.Activity;
import android.content.Intent;

import com.esafirm.imagepicker.features.ImagePickerActivity;

/**
 * Stand-in for the esafirm image picker's camera-only capture (not served by any registry; the app
 * calls it under the names that R8 gave it). This device has no camera: the picker answers
 * RESULT_CANCELED.
 */
public final class b_2 {

    public void b(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_CAMERA_ONLY, true);
        activity.startActivityForResult(intent, requestCode);
    }
}
