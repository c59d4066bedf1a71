/*
 * Paints the toolbar's background with the navigation bar colour from the store theme. In the
 * layout editor it uses a mocked theme instead of the shared instance. The colour is set once, at
 * construction.
 */
package br.com.mibevel.utils.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import br.com.mibevel.service.singleton.StoreTheme;

@SuppressWarnings("unused")
public class MibevelToolBar extends Toolbar {

    public MibevelToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor((isInEditMode() ? StoreTheme.getMockedTheme() : StoreTheme.getInstance().getMibevelTheme())
                .getNavigationBarColor().getFormattedColor());
    }
}
