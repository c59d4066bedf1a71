/*
 * Each invoke searches the wrapped view for the rating_bar SimpleRatingBar and returns it without
 * keeping the result.
 */
package br.com.mibevel.base.adapter

import android.view.View
import br.com.mibevel.base.R
import com.iarcuschin.simpleratingbar.SimpleRatingBar

internal class ViewHolderRatingBarLookup(private val view: View) : () -> SimpleRatingBar {
    override fun invoke(): SimpleRatingBar = view.findViewById(R.id.rating_bar)
}
