/*
 * Dismisses the banner dialog when its image is tapped; BannerDialog wires this up only for
 * banners of type 0.
 */
package br.com.mibevel.base.dialog;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    final BannerDialog dialog;

    DialogDismissListener(BannerDialog bannerDialog) {
        this.dialog = bannerDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
