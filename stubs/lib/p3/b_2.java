package p3;

import android.app.Activity;
import android.content.Intent;

import com.esafirm.imagepicker.features.ImagePickerActivity;

/**
 * Stand-in for the esafirm image picker (not served by any registry; the app calls it under the
 * names that R8 gave it): a_2 sets up the gallery picker for an activity and starts it for a result.
 * What e(), d() and g() choose is read from how ImagePicker uses them (e() and d() together for a
 * plain pick, g() otherwise): e() one image only, d() return on the tap, g() a count in the title.
 */
public final class b_2 {

    public static final class a_2 {

        private final Activity activity;
        private final Intent intent;

        public a_2(Activity activity) {
            this.activity = activity;
            this.intent = new Intent(activity, ImagePickerActivity.class);
        }

        public void f(boolean showCamera) {
            intent.putExtra(ImagePickerActivity.EXTRA_SHOW_CAMERA, showCamera);
        }

        public void h(String title) {
            intent.putExtra(ImagePickerActivity.EXTRA_TITLE, title);
        }

        public void c(String language) {
            intent.putExtra(ImagePickerActivity.EXTRA_LANGUAGE, language);
        }

        public void e() {
            intent.putExtra(ImagePickerActivity.EXTRA_SINGLE, true);
        }

        public void d() {
            intent.putExtra(ImagePickerActivity.EXTRA_RETURN_ON_TAP, true);
        }

        public void g() {
            intent.putExtra(ImagePickerActivity.EXTRA_COUNT_IN_TITLE, true);
        }

        public void i(int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
