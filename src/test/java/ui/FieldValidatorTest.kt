/*
 * Drives FieldValidator over two EditTexts in an activity: validate checks one condition and
 * validateAll a list, each given the validity so far and the message ids. With an empty name and a
 * malformed email the chain ends false, each field shows its failed check's message, and only the
 * name, the first invalid field, takes focus. A filled name then passes with its error cleared.
 */
package ui

import android.util.Patterns
import android.widget.EditText
import android.widget.LinearLayout
import br.com.mibevel.utils.R
import br.com.mibevel.utils.ui.MibevelBaseActivityTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FieldValidatorTest {

    @Test
    fun chainedChecksShowTheFailedConditionsMessageAndFocusOnlyTheFirstInvalidField() {
        val screen = Robolectric.buildActivity(MibevelBaseActivityTest.Screen::class.java).setup().get()
        val name = EditText(screen)
        val email = EditText(screen)
        screen.setContentView(LinearLayout(screen).apply { addView(name); addView(email) })
        email.setText("not-an-email")

        var valid = FieldValidator.validate(name, { it.isNotEmpty() }, true, R.string.mibevel_produto_sem_estoque)
        valid = FieldValidator.validateAll(email, arrayOf({ it.isNotEmpty() }, { Patterns.EMAIL_ADDRESS.matcher(it).matches() }),
            valid, R.string.mibevel_produto_sem_carrinho, R.string.mibevel_carregando)

        assertFalse(valid)
        assertEquals("Produto sem estoque", name.error.toString())
        // The email passes isNotEmpty and fails the pattern, so it shows the second id,
        // mibevel_carregando: the ids pair with the checks in order.
        assertEquals(screen.getString(R.string.mibevel_carregando), email.error.toString())
        assertTrue(name.isFocused)

        name.setText("Ana")
        email.setText("ana@example.com")
        assertTrue(FieldValidator.validate(name, { it.isNotEmpty() }, true, R.string.mibevel_produto_sem_estoque))
        assertNull(name.error)
        assertEquals(12.34f, FieldValidator.parsePrice("R$ 12,34"), 0.0001f)
    }
}
