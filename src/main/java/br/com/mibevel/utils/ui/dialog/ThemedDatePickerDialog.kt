/*
 * Wraps the library date picker fragment. The constructor passes the listener and starting date to
 * the base picker and applies the store theme's primary button color. showDialog later shows it
 * through the host activity's fragment manager.
 */
package br.com.mibevel.utils.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import br.com.mibevel.service.singleton.StoreTheme
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar

@SuppressLint("ValidFragment")
class ThemedDatePickerDialog@SuppressLint("ValidFragment")
constructor(private val mContext: Context, listener: ThemedDatePickerDialog.DateSelectionListener, date: Calendar) :
    DatePickerDialog() {
    init {
        D0(listener, date)

        // Falls back to the mocked theme when the store has none loaded.
        val theme = StoreTheme.getInstance().mibevelTheme
            ?: StoreTheme.getMockedTheme()
        n1(theme.buttonPrimaryColor.formattedColor)
        z1(theme.buttonPrimaryColor.formattedColor)
        r1(theme.buttonPrimaryColor.formattedColor)

        H1()
    }

    fun showDialog() {
        (helpers.ContextUtils.findActivity(mContext) as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.let {
            show(it, ThemedDatePickerDialog::class.java.simpleName)
        }
    }

    interface DateSelectionListener : com.wdullaer.materialdatetimepicker.date.DatePickerDialog.d
}
