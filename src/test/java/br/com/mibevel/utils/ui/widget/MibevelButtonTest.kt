/*
 * Checks that setType reads the store theme: type 5 takes ButtonPrimaryColor as its text colour,
 * while type 3 keeps white text.
 */
package br.com.mibevel.utils.ui.widget

import android.graphics.Color
import br.com.mibevel.provider.model.MibevelTheme
import br.com.mibevel.service.singleton.StoreTheme
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.AndroidKeyStoreStandIn

@RunWith(RobolectricTestRunner::class)
class MibevelButtonTest {

    @Test
    fun legacyTypesPickTheStoreColourAndBorderedButtonsTakeItAsTextColour() {
        AndroidKeyStoreStandIn.install()
        // The alpha of 1.0 matches the opaque colour built by Color.rgb.
        StoreTheme.getInstance().mibevelTheme = Gson().fromJson(
            """{"ButtonPrimaryColor":{"R":10,"G":20,"B":30,"A":1.0}}""", MibevelTheme::class.java)
        val button = MibevelButton(RuntimeEnvironment.getApplication())

        button.setType(5)
        assertEquals(Color.rgb(10, 20, 30), button.currentTextColor)

        button.setType(3)
        assertEquals(Color.WHITE, button.currentTextColor)
    }
}
