/*
 * Looks up the TextView with id name inside the given view on every call.
 */
package br.com.mibevel.base.adapter

import android.view.View
import android.widget.TextView
import br.com.mibevel.base.R

internal class FacetItemNameFunction(private val view: View) : () -> TextView? {

	override fun invoke(): TextView? = view.findViewById(R.id.name);
}
