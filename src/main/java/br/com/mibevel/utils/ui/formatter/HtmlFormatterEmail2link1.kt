/*
 * Wraps each regex match in a mailto anchor, using the matched text as both address and label.
 */
package br.com.mibevel.utils.ui.formatter

import kotlin.text.MatchResult

internal object HtmlFormatterEmail2link1 : Function1<MatchResult, CharSequence> {
    override fun invoke(match: MatchResult): CharSequence {
        return "<a href=\"mailto:${match.value}\">${match.value}</a>"
    }
}
