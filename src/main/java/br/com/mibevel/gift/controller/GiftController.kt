/*
 * Opens a gift-choosing dialog for the "OpenGiftSelectorDialog" action, set up from
 * GiftSelectorParams. hasAction recognizes only that action, and createObject returns null for
 * every action. callAction returns true only when the action matches and the params have the
 * expected type; otherwise it does nothing and returns false.
 */
package br.com.mibevel.gift.controller

import android.content.Context
import androidx.annotation.Keep
import app.action.ActionHandler
import app.gift.dialog.GiftSelectorLauncher
import br.com.mibevel.gift.presentation.choose.ChooseGiftDialog

@Keep
class GiftController : ActionHandler {

    override fun hasAction(action: String): Boolean {

        return when(action) {
            "OpenGiftSelectorDialog" -> true
            else -> false
        }
    }

    override fun createObject(action: String, params: Any?): Any? = null
    override fun callAction(action: String, context: Context, params: Any?): Boolean {
        when {
            action == "OpenGiftSelectorDialog" && params is GiftSelectorLauncher.GiftSelectorParams  -> {
                val dialog = ChooseGiftDialog(context)
                // The when branch has already checked the type, so this cast cannot fail.
                val value = params as GiftSelectorLauncher.GiftSelectorParams

                dialog.setGifts(value.gifts)
                value.onDismiss?.let {
                    // The onDismiss callback runs when the dialog is dismissed, and only if one
                    // was given.
                    dialog.setOnDismissListener {
                        it.invoke()
                    }
                }

                dialog.setOnConfirm(value.onConfirm)
                dialog.setSelectionComplete(value.cancelable)
                // The dialog is shown only after the gifts, listeners and flags are set, so its
                // first display already has them.
                dialog.show()
                return true
            }
            else -> return false
        }
    }
}
