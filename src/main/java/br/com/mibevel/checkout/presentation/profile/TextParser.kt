/*
 * Joins the links' texts with no separator and covers each one's range with its own ClickableSpan;
 * an empty list gives an empty text.
 */
package br.com.mibevel.checkout.presentation.profile

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View

/** Builds a text of links, one after another, each tappable. */
object TextParser {

    fun text(links: List<TagLink>): CharSequence {
        val builder = SpannableStringBuilder()
        links.forEach { link ->
            val start = builder.length
            builder.append(link.text)
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = link.onClick(link)
            }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }
}
