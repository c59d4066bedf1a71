/*
 * Dismisses the banner dialog when its close button is tapped; the button is shown only for
 * banners of non-zero type.
 */
package br.com.mibevel.base.dialog;

import android.view.View;

final class DialogCloseListener implements View.OnClickListener {
    final BannerDialog dialog;

    DialogCloseListener(BannerDialog bannerDialog) {
        this.dialog = bannerDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
