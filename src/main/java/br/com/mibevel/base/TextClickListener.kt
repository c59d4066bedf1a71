package br.com.mibevel.base

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast

// kind 0 -> faz mandatoriamente a activity ser cast de TextView
// kind 1 -> faz mandatoriamente a activity ser cast de ConfirmClientActivity
// kind 2 -> faz mandatoriamente a activity ser cast de InitializedScreen
// kind 3 -> faz mandatoriamente a activity ser cast de PlaceOrderViewActivity
// kind 4 -> faz mandatoriamente a activity ser cast de RegisterClientActivity
// demais kinds -> faz mandatoriamente a activity ser cast de RegisterClientChileActivity
class TextClickListener(val target: KeyEvent.Callback,
                        val kind: Int) : View.OnClickListener {

    /**
     * target is typed KeyEvent.Callback so both views and activities fit; each kind casts it to
     * one concrete type and throws ClassCastException on any other.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val textView = target as TextView
                val clipboard = textView.context.getSystemService(Context.CLIPBOARD_SERVICE)
                val clipData = ClipData.newPlainText("nothing", textView.text)
                // The copy is skipped when the service is not a ClipboardManager.
                if (clipboard is ClipboardManager) {
                    clipboard.setPrimaryClip(clipData)
                }

                if (clipData != null) {
                    Toast.makeText(textView.context,
                        "Copiado para a área de transferência", Toast.LENGTH_SHORT).show()
                }
            }
            1 -> {
                ConfirmClientActivity.onConfirmClick(target as ConfirmClientActivity)
            }
            2 -> {
                InitializedScreen.openWebsite(target as InitializedScreen)
            }
            3 -> {
                PlaceOrderViewActivity.onOpenOrderClick(target as PlaceOrderViewActivity)
            }
            4 -> {
                RegisterClientActivity.clearOtherAndFemale(target as RegisterClientActivity)
            }
            else -> {
                RegisterClientChileActivity.clearMaleAndFemale(target as RegisterClientChileActivity)
            }
        }
    }

}

/** The name the Chile registration's "other" box uses for this listener (its kind 5 is the last branch). */
typealias ActionClickListener = TextClickListener
