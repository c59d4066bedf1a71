/*
 * Sets up a search action in an activity's toolbar. It takes the SearchView from the menu item and
 * colors its text, hint and magnifier icon with the theme's navigation bar item color. It sets the
 * query hint from store configuration, falling back to a string resource. Its expand listener
 * recolors the activity's back button on the first expansion and forwards expand and collapse
 * events to an optional caller listener.
 */
package br.com.mibevel.utils.ui.helper;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.MibevelColor;
import br.com.mibevel.service.singleton.StoreConfig;
import br.com.mibevel.service.singleton.StoreTheme;
import br.com.mibevel.utils.R;
import br.com.mibevel.utils.ui.MibevelBaseActivity;

@Deprecated
public final class SearchMenuHelper {
    public final MenuItem menuItem;
    private final MibevelBaseActivity toolbar;
    private MibevelColor color;
    private SearchView searchView;

    public SearchMenuHelper(MibevelBaseActivity toolbar, MenuItem menuItem) {
        this.toolbar = toolbar;
        this.menuItem = menuItem;
        color = StoreTheme.getInstance().getMibevelTheme().getNavigationBarItensColor();

        toolbar.tintNavigationIcon(menuItem);

        searchView = (SearchView) menuItem.getActionView();
        // The hint uses the item color with alpha lowered by 0.2, e.g. alpha 1.0 becomes 0.8.
        MibevelColor white20 = color.clone();
        white20.setA(color.getA() - 0.2f);
        ((EditText) searchView.findViewById(R.id.search_src_text)).setHintTextColor(white20.getFormattedColor());
        ((EditText) searchView.findViewById(R.id.search_src_text)).setTextColor(color.getFormattedColor());

        // Busca o texto configurado
        String searchText = StoreConfig.getString(ConfigurationEnum.searchPlaceholderText);
        // A missing or empty configured text falls back to a bundled string resource.
        if (searchText == null || searchText.isEmpty()) {
            searchText = toolbar.getResources().getString(2131886226);
        }
        searchView.setQueryHint(searchText);
        // Installs the default expand behavior with no caller listener. A later setExpandListener
        // call replaces it with a new object whose expanded flag starts false again.
        setExpandListener(null);

        // Any exception while tinting the magnifier icon, such as a missing view or drawable, is
        // caught so the constructor still completes.
        try {
            final ImageView searchViewIcon = searchView.findViewById(R.id.search_mag_icon);
            Drawable mSearchDrawable = searchViewIcon.getDrawable().mutate();

            mSearchDrawable.setColorFilter(color.getFormattedColor(), PorterDuff.Mode.SRC_IN);
            searchViewIcon.setImageDrawable(mSearchDrawable);
        } catch (Exception ex) {
        }
    }

    public final SearchView getSearchView() {
        return searchView;
    }

    public final void setExpandListener(@Nullable MenuItem.OnActionExpandListener listener) {
        MenuItem.OnActionExpandListener onActionExpandListener = new MenuItem.OnActionExpandListener() {
            private boolean expanded = false;

            @Override
            public final boolean onMenuItemActionExpand(MenuItem item) {
                if (!expanded) {
                    // Posted so the recolor runs after the expansion has been handled. The flag
                    // limits it to once per listener object.
                    searchView.post(() -> toolbar.updateToolbarBackButtonColor());
                    expanded = true;
                }

                // With no caller listener the expansion is allowed; otherwise the caller's return
                // value decides.
                return listener == null || listener.onMenuItemActionExpand(item);
            }

            @Override
            public final boolean onMenuItemActionCollapse(MenuItem item) {
                return listener == null || listener.onMenuItemActionCollapse(item);
            }
        };

        menuItem.setOnActionExpandListener(onActionExpandListener);
    }

    public final void setQueryListener(SearchView.OnQueryTextListener listener) {
        searchView.setOnQueryTextListener(listener);
    }
}
