/*
 * Checks masks. formatWithMask places the input's digits into the # slots in order, skipping the
 * input's own separators, and stops after the literal that follows the last digit: "12" in ##/##
 * gives "12/". applyMask reformats text set on the field, and stripSeparators removes the
 * separators again.
 */
package br.com.mibevel.utils.ui.helper

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TextMaskHelperTest {

    @Test
    fun masksFillDigitsIntoPlaceholdersAndTypedTextIsReformatted() {
        assertEquals("123.456.789-01", TextMaskHelper.formatWithMask("###.###.###-##", "123.456.78901"))
        assertEquals("12/", TextMaskHelper.formatWithMask("##/##", "12"))

        val field = EditText(RuntimeEnvironment.getApplication())
        TextMaskHelper.applyMask(field, "#####-###")
        field.setText("01310100")
        assertEquals("01310-100", field.text.toString())
        assertEquals("01310100", TextMaskHelper.stripSeparators(field.text.toString()))
    }
}
