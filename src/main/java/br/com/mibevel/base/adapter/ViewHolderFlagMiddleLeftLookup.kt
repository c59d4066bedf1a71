/*
 * Returns the ImageView with id adapterGridProductFlagMiddleLeft from the held view, or null when
 * missing.
 */
package br.com.mibevel.base.adapter

import android.view.View
import android.widget.ImageView

class ViewHolderFlagMiddleLeftLookup(private val view: View) : () -> ImageView? {
    override operator fun invoke(): ImageView? {
        return view.findViewById(R.id.adapterGridProductFlagMiddleLeft) as ImageView?

    }
}
