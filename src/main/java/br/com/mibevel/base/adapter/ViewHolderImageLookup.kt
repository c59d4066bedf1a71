/*
 * Returns the ImageView with id adapterGridProductImage from the held view, or null when missing.
 */
package br.com.mibevel.base.adapter

import android.view.View
import android.widget.ImageView

class ViewHolderImageLookup(private val view: View) : () -> ImageView? {
    override operator fun invoke(): ImageView? {
        return view.findViewById(R.id.adapterGridProductImage) as ImageView?
    }
}
