/*
 * Checks the picker's select button. It is disabled while nothing is selected and enabled once
 * selectedIndex is set. On tap it reports the index and option to the listener and dismisses the
 * dialog.
 */
package br.com.mibevel.utils.ui.dialog

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.utils.ui.MibevelBaseActivityTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OptionPickerDialogTest {

    /**
     * Starts at RecyclerView.NO_POSITION, so no option is selected. The holders bind nothing
     * because only the selection state is tested.
     */
    class Picker(context: android.content.Context, options: List<String>) :
        OptionPickerDialog<String>(context, options, RecyclerView.NO_POSITION) {
        override fun createViewHolder(parent: ViewGroup) = object : OptionViewHolder<String>(TextView(parent.context)) {
            override fun bindSelected(isSelected: Boolean) {}
            override fun bindOption(option: String) {}
        }
    }

    @Test
    fun selectIsDisabledUntilAnOptionIsPickedAndThenReportsIt() {
        val screen = Robolectric.buildActivity(MibevelBaseActivityTest.Screen::class.java).setup().get()
        val picked = mutableListOf<String>()
        val picker = Picker(screen, listOf("Menor preço", "Maior preço"))
        picker.listeners = object : OptionPickerDialog.OnOptionSelectedListener<String> {
            override fun onOptionSelected(index: Int, option: String) { picked += "$index:$option" }
        }
        picker.show()
        assertFalse(picker.selectButton.isEnabled)

        // Setting the index directly enables the button without a tap on any row.
        picker.selectedIndex = 1
        assertTrue(picker.selectButton.isEnabled)
        picker.selectButton.performClick()

        // Index 1 pairs with the second option of the list.
        assertEquals(listOf("1:Maior preço"), picked)
        assertFalse(picker.isShowing)
    }
}
