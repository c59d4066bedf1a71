/*
 * Shows an HTML message with two options and passes the chosen option to a checkout callback as
 * step 1 or 2, then dismisses itself. Both buttons get click listeners built with this dialog, and
 * the static companion helpers only forward to the instance methods of the dialog passed in.
 */
package br.com.mibevel.base.dialog

import android.content.Context
import android.text.Html
import android.view.ViewGroup
import android.widget.TextView
import br.com.mibevel.album.lookbook.presentation.cover.DelegatingClickListener
import br.com.mibevel.base.R
import br.com.mibevel.base.widget.MibevelCheckoutController
import br.com.mibevel.utils.ui.MibevelBaseDialog
import br.com.mibevel.base.ClickActionDispatcher

class RedirectDialog(context: Context, html: String?, argument: String?, actionToRedirect: MibevelCheckoutController.CheckoutCallback) : MibevelBaseDialog(context) {

    companion object {
        @JvmStatic
        fun onFirstOptionClick(dialog: RedirectDialog) = dialog.onFirstOptionClick()
        @JvmStatic
        fun onSecondOptionClick(dialog: RedirectDialog) = dialog.onSecondOptionClick()
    }

    private val action: MibevelCheckoutController.CheckoutCallback

    init {

        action = actionToRedirect

        setContentView(R.layout.dialog_redirect_whitelabel)

        // Html.fromHtml renders the tags in html as styled text, and the redirect label formats
        // argument into a string resource.
        findViewById<TextView>(R.id.message)?.text = Html.fromHtml(html)
        findViewById<TextView>(R.id.redirect_text)?.text = getContext().getString(R.string.whitelabel_redirect_button, argument)

        findViewById<TextView>(R.id.btn_first)?.setOnClickListener(ClickActionDispatcher(this, 10))
        findViewById<TextView>(R.id.btn_second)?.setOnClickListener(DelegatingClickListener(this, 3))

        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun onFirstOptionClick() {
        // The callback is told before dismiss runs, so it executes while the dialog is still
        // showing.
        action.onStepSelected(1)
        dismiss()
    }

    fun onSecondOptionClick() {
        action.onStepSelected(2)
        dismiss()
    }
}
