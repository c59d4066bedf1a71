/*
 * Sends a tap on the horizontal product list to the list's static openRedirect helper, passing the
 * list itself.
 */
package br.com.mibevel.base.widget;

import android.view.View;

final class HorizontalListClickListener implements View.OnClickListener {
    final MibevelHorizontalProductList list;

    HorizontalListClickListener(MibevelHorizontalProductList mibevelHorizontalProductList) {
        this.list = mibevelHorizontalProductList;
    }

    public void onClick(View view) {
        MibevelHorizontalProductList.openRedirect(this.list);
    }
}
