/*
 * A Google Maps camera callback that shows its dialog when the animation finishes and does nothing
 * when it is cancelled.
 */
package app.shoppinglist;

import android.app.Dialog;

import com.google.android.gms.maps.GoogleMap;

final class ShowDialogOnFinishCallback implements GoogleMap.CancelableCallback {

    final Dialog dialog;

    public ShowDialogOnFinishCallback(Dialog dialog) {
        this.dialog = dialog;
    }

    public final void onCancel() {
    }

    public void onFinish() {
        this.dialog.show();
    }
}
