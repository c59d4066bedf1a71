/*
 * Checks three things about the dialog. An ERROR dialog colours its title with the error colour.
 * useNeutralButtonColor gives the positive button the secondary button's text colours. showError
 * on the dialog ends in the host activity's toast.
 */
package br.com.mibevel.utils.ui

import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.utils.R
import br.com.mibevel.utils.ui.dialog.MibevelDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MibevelDialogTest {

    @Test
    fun typeColoursTitleAndErrorsGoToTheHostActivity() {
        val screen = Robolectric.buildActivity(MibevelBaseActivityTest.Screen::class.java).setup().get()
        val dialog = MibevelDialog(screen, MibevelDialog.Type.ERROR)

        val title = dialog.findViewById<TextView>(R.id.modalTitle)!!
        assertEquals(ContextCompat.getColor(screen, R.color.mibevel_dialog_error), title.currentTextColor)

        dialog.useNeutralButtonColor()
        assertEquals(dialog.findViewById<TextView>(R.id.secondaryButton)!!.textColors,
            dialog.findViewById<TextView>(R.id.positiveButton)!!.textColors)

        // Code -2 with an empty message falls back to that code's fixed text, as in the base
        // activity test.
        dialog.showError(MibevelError().apply { code = -2; message = "" })
        assertEquals("Produto não está no carrinho", ShadowToast.getTextOfLatestToast())
    }
}
