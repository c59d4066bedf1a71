/*
 * Checks how showError on a base activity picks its toast. A non-empty server message is shown as
 * is. An empty or null message falls back to a fixed text for known codes. An unknown code with an
 * empty message shows nothing.
 */
package br.com.mibevel.utils.ui

import android.os.Looper
import br.com.mibevel.provider.model.MibevelError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MibevelBaseActivityTest {

    /**
     * A minimal concrete subclass, also used as the host activity by the dialog tests.
     */
    class Screen : MibevelBaseActivity()

    private fun error(code: Int, message: String?) = MibevelError().apply { this.code = code; this.message = message }

    @Test
    fun showErrorPrefersTheServerMessageThenMapsKnownCodesAndIgnoresOthers() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()

        screen.showError(error(-9, ""))
        // Runs pending main-thread work, so any posted toast would exist before the check that
        // none does.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowToast.getLatestToast())

        // A null message is treated like an empty one.
        screen.showError(error(-1003, null))
        assertEquals("A conexão expirou. Tente novamente.", ShadowToast.getTextOfLatestToast())

        screen.showError(error(-3, ""))
        assertEquals("Produto sem estoque", ShadowToast.getTextOfLatestToast())

        screen.showError(error(-3, "Só restam 2"))
        assertEquals("Só restam 2", ShadowToast.getTextOfLatestToast())
    }
}
