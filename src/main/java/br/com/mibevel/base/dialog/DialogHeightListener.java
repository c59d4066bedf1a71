/*
 * After the banner dialog is shown, shrinks its image when the window leaves less room for the
 * other parts than the extraHeight measured earlier.
 */
package br.com.mibevel.base.dialog;

import android.content.DialogInterface;

final class DialogHeightListener implements DialogInterface.OnShowListener {
    final BannerDialog dialog;

    DialogHeightListener(BannerDialog bannerDialog) {
        this.dialog = bannerDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // With a decor of 1000, an image of 900 and an extraHeight of 200, the other parts get
        // only 100, so the image height is set to 800.
        if (this.dialog.getWindow().getDecorView().getHeight() - this.dialog.imageView.getHeight() < dialog.extraHeight) {
            this.dialog.imageView.getLayoutParams().height = this.dialog.getWindow().getDecorView().getHeight() - this.dialog.extraHeight;
            this.dialog.imageView.requestLayout();
        }
    }
}
