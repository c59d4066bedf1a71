/*
 * Strips accents by NFD-decomposing the text and deleting the combining marks, so "ação" becomes
 * "acao".
 */
package app.text

import java.text.Normalizer

private val diacriticsRegex = "\\p{InCombiningDiacriticalMarks}+".toRegex()

/**
 * Remove acentos.
 */
fun String.removeDiacritics(): String = Normalizer.normalize(this, Normalizer.Form.NFD)
    .replace(diacriticsRegex, "")
