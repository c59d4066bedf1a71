/*
 * Returns the ImageView with id adapterGridProductFlagBottomLeft from the held view, or null when
 * missing.
 */
package br.com.mibevel.base.adapter

import android.view.View
import android.widget.ImageView

class ViewHolderFlagBottomLeftLookup(private val view: View) : () -> ImageView? {
    override operator fun invoke(): ImageView? {
        return view.findViewById(R.id.adapterGridProductFlagBottomLeft) as ImageView?
    }
}
