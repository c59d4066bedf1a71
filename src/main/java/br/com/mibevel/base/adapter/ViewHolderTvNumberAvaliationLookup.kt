/*
 * Returns the tv_number_avaliation TextView from the wrapped view, searched anew each time it is
 * invoked.
 */
package br.com.mibevel.base.adapter

import android.view.View
import android.widget.TextView
import br.com.mibevel.base.R

internal class ViewHolderTvNumberAvaliationLookup(private val view: View) : () -> TextView {
    override fun invoke(): TextView = view.findViewById(R.id.tv_number_avaliation)
}
