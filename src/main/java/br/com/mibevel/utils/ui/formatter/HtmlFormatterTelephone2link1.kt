/*
 * Turns a regex match into a tel anchor whose target keeps only digits and plus signs, while the
 * label shows the match unchanged.
 */
package br.com.mibevel.utils.ui.formatter

import kotlin.text.MatchResult
import kotlin.text.Regex

internal object HtmlFormatterTelephone2link1 : Function1<MatchResult, CharSequence> {
    override fun invoke(match: MatchResult): CharSequence {
        val replace: String = match.value.replace(Regex("[^\\d+]"), "")
        return StringBuilder("<a href=\"tel:").append(replace).append("\">").append(match.value).append("</a>").toString()
    }
}
