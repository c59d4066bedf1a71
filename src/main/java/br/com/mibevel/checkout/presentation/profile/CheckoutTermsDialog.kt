/*
 * Callers hand in the content with setArgs before the dialog is shown, and onCreateDialog reads it
 * into an alert with a link-aware text view and an OK button that only closes the dialog.
 */
package br.com.mibevel.checkout.presentation.profile

import android.app.Dialog
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** Shows the checkout terms of Chile's profile step; their links open in the browser. */
class CheckoutTermsDialog : DialogFragment() {

    /**
     * Starts empty, so if setArgs was never called the dialog shows no title and no text.
     */
    private var data = CheckoutTermsDialogData()

    fun setArgs(data: CheckoutTermsDialogData) {
        this.data = data
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val text = TextView(requireContext()).apply {
            text = data.terms
            // Without LinkMovementMethod the ClickableSpans in the terms would be drawn but would
            // not react to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(data.title)
            .setView(text)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
