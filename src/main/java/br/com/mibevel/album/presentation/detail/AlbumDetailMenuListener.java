/*
 * Sends a menu-item click to one of three activity helpers, chosen by an integer fixed at
 * construction. The stored activity is cast to the type that helper expects.
 */
package br.com.mibevel.album.presentation.detail;

import android.view.MenuItem;

import br.com.mibevel.base.search.presentation.result.SearchResultActivity;
import br.com.mibevel.browser.presentation.browser.InAppBrowserActivity;
import br.com.mibevel.utils.ui.MibevelBaseActivity;

public final class AlbumDetailMenuListener implements MenuItem.OnMenuItemClickListener {
    public final int menuAction;
    public final MibevelBaseActivity target;
    public AlbumDetailMenuListener(MibevelBaseActivity view, int menuAction) {
        super();
        this.menuAction = menuAction;
        this.target = view;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // 0 goes to the album detail share handler and 1 to the search result cart opener. Any
        // other value goes to the in-app browser share handler. Each cast throws
        // ClassCastException if target is not that activity type.
        switch (menuAction) {
            case 0:
                AlbumBaseDetailActivity.onShareMenuItemClick(
                        (AlbumBaseDetailActivity) target,
                        item
                );
                break;
            case 1:
                SearchResultActivity.openCart((SearchResultActivity) this.target, item);
                break;
            default:
                InAppBrowserActivity.onShareMenuItemClick((InAppBrowserActivity) this.target, item);
                break;
        }
        // Every branch reports the click as handled.
        return true;
    }
}
