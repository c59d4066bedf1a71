/*
 * Drives the specification widget with two items, a plain value and an https link: it opens and
 * closes the list through the title view and taps each row. The test measures the RecyclerView at
 * 480 pixels wide with unbounded height, then lays it out so that both rows exist as child views.
 * Activities that a tap starts are read from the activity's shadow.
 */
package br.com.mibevel.base.widget

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.provider.model.OrderSpecification
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The product screen's specification block: the title toggles the list; a link value opens a browser. */
@RunWith(RobolectricTestRunner::class)
class MibevelSpecificationTest {

    @Test
    fun togglesListAndOpensOnlyLinkValues() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val items = Gson().fromJson("""[{"Name":"Cor","Value":"Azul"},{"Name":"Manual","Value":"https://example.com/m.pdf"}]""",
                Array<OrderSpecification>::class.java).toList()
        val widget = MibevelSpecification(activity, items)
        activity.setContentView(widget)
        val list = widget.findViewById<RecyclerView>(R.id.items)

        // The first click opens the list; the second one, at the end, closes it again.
        widget.findViewById<TextView>(R.id.orderStatusBtn).performClick()
        assertEquals(View.VISIBLE, list.visibility)
        // Without this measure and layout, childCount would not reflect the two items.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 480, list.measuredHeight)
        assertEquals(2, list.childCount)

        list.getChildAt(0).performClick()
        // Tapping the plain value starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
        list.getChildAt(1).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        // The link row starts an ACTION_VIEW intent that carries the value as its data.
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/m.pdf", opened.dataString)

        widget.findViewById<TextView>(R.id.orderStatusBtn).performClick()
        assertEquals(View.GONE, list.visibility)
    }
}
