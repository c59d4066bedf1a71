/*
 * Condition holding a numeric mask helper; invoking it always throws NullPointerException,
 * whatever the text.
 */
package br.com.mibevel.utils.ui.fields.common

internal class BaseDateFieldHelperPartialDateCondition(private val helper: DefaultNumericMaskFieldHelper) : (CharSequence) -> Boolean {
    override fun invoke(text: CharSequence): Boolean {
        // not reachable
        throw NullPointerException()
    }
}
