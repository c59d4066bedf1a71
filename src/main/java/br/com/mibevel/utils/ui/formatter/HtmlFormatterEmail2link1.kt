package br.com.mibevel.utils.ui.formatter

import kotlin.text.MatchResult

internal object HtmlFormatterEmail2link1 : Function1<MatchResult, CharSequence> {
    override fun invoke(p1: MatchResult): CharSequence {
        // Wraps the matched address in a mailto link and uses the address as the link text.
        return "<a href=\"mailto:${p1.value}\">${p1.value}</a>"
    }
}
