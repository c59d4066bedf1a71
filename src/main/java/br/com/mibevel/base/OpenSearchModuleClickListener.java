/*
 * Click listener that redirects to the SEARCH module through openRedirect, using the home activity
 * captured at construction rather than the clicked view.
 */
package br.com.mibevel.base;

import android.view.View;

import app.redirect.ModuleRedirectKt;
import br.com.mibevel.controller.enumeration.ModuleName;

final class OpenSearchModuleClickListener implements View.OnClickListener {
    private final HomeActivity activity;

    OpenSearchModuleClickListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(View v) {
        ModuleRedirectKt.openRedirect(this.activity, ModuleName.SEARCH);
    }
}
