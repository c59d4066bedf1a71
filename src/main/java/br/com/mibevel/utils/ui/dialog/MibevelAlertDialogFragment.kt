/*
 * DialogFragment that builds a Material alert dialog with the fragment's theme and uses the
 * subclass's onCreateView and onViewCreated as its content, calling them itself in onCreateDialog
 * and exposing the result through getView.
 */
package br.com.mibevel.utils.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

open class MibevelAlertDialogFragment : DialogFragment() {
    private var dialogView : View? = null

    override fun getView(): View? = dialogView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = MaterialAlertDialogBuilder(requireContext(), theme)
        dialogView = onCreateView(LayoutInflater.from(requireContext()), null, savedInstanceState)
        dialogView?.run { onViewCreated(this, savedInstanceState) }
        dialog.setView(dialogView)
        return dialog.create()
    }
}
