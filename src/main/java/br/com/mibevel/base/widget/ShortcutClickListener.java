/*
 * Hands a tap to the static startCategoryActivity helper of the shortcut widget it was created
 * for.
 */
package br.com.mibevel.base.widget;

import android.view.View;

final class ShortcutClickListener implements View.OnClickListener {
    final MibevelShortcut shortcut;

    ShortcutClickListener(MibevelShortcut mibevelShortcut) {
        this.shortcut = mibevelShortcut;
    }

    public void onClick(View view) {
        MibevelShortcut.startCategoryActivity(this.shortcut);
    }
}
