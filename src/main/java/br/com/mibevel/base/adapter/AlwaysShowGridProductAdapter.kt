/*
 * Grid product adapter that differs from GridProductAdapter only in showHolder: whatever animate
 * value a caller passes, the parent's showHolder receives true, while position and holder pass
 * through unchanged.
 */
package br.com.mibevel.base.adapter

import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.adapter.gridProduct.GridProductAdapter
import br.com.mibevel.provider.enumeration.DisplayEnum
import app.callbacks.ProductActions

class AlwaysShowGridProductAdapter(listener: ProductActions, displayType: DisplayEnum, widgetType: GridProductAdapter.GridOrientation) : GridProductAdapter(listener, displayType, widgetType) {

    // Holders are always shown with the flag set
    override fun showHolder(position: Int, holder: RecyclerView.ViewHolder, animate: Boolean) {
        super.showHolder(position, holder, true)
    }
}
