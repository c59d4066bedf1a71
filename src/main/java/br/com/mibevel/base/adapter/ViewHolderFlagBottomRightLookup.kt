/*
 * Returns the ImageView with id adapterGridProductFlagBottomRight, searching the held view again
 * on every call, or null.
 */
package br.com.mibevel.base.adapter

import android.view.View
import android.widget.ImageView

class ViewHolderFlagBottomRightLookup(private val view: View) : () -> ImageView? {
    override operator fun invoke(): ImageView? {
        return view.findViewById(R.id.adapterGridProductFlagBottomRight) as ImageView?
    }
}
