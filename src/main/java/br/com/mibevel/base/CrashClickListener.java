package br.com.mibevel.base;

import android.view.View;

/**
 * The existing comment explains the deliberate crash: clicking any view with this listener crashes
 * the app.
 */
public final class CrashClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int headerType = ModulesListActivity.TYPE_HEADER;
        // Deliberate crash used to test crash reporting
        throw new RuntimeException("This is a planned crash");
    }
}
