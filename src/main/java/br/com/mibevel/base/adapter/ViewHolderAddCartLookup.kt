/*
 * Looks up the MibevelButton with id adapterGridProductAddCart under the held view, or null when
 * absent.
 */
package br.com.mibevel.base.adapter

import android.view.View
import br.com.mibevel.utils.ui.widget.MibevelButton

class ViewHolderAddCartLookup(private val view: View) : () -> MibevelButton? {
    override operator fun invoke(): MibevelButton? {
        return view.findViewById(R.id.adapterGridProductAddCart) as MibevelButton?
    }
}
