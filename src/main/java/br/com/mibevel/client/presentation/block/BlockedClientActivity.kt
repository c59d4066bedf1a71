/*
 * Screen that reads a ClientData passed as JSON in the "client" intent extra. It wires the code
 * field, the resend button and the unlock button to BlockClientPresenter. When the presenter
 * reports that the PIN was accepted, the screen finishes with RESULT_OK. If the extra is missing
 * or cannot be parsed, the screen logs the problem and closes before any listener is attached. The
 * presenter is created lazily, so it is first built when showClient is called at the end of
 * onCreate.
 */
package br.com.mibevel.client.presentation.block

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Toast
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.utils.ui.MibevelBaseActivity
import analytics.AppLogger
import com.google.gson.Gson
import br.com.mibevel.base.utils.MibevelUtils
import ui.validate

class BlockedClientActivity : MibevelBaseActivity(), ClientBlockEventView {
    private val presenter = lazy { BlockClientPresenter(this) }
    private val codeInput = lazy<EditText> { findViewById(2131363828) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(2131558432)

        setTitle(2131886903)
        setDisplayHomeAsUpEnabled(true)

        var client: ClientData? = null

        val intent = intent

        try {
            // A missing extra becomes an empty string, for which Gson returns null. Parse
            // exceptions are swallowed by the empty catch, so both cases reach the null check
            // below.
            client = Gson().fromJson<ClientData>(intent.getStringExtra("client") ?: "", ClientData::class.java)
        } catch (err: Exception) {

        }

        if (client == null) {
            AppLogger.log(javaClass.simpleName, "Require ClientData")
            finish()
            return
        }

        // Pressing the keyboard's Done key acts like the unlock button. Returning true consumes
        // the action; any other action returns false so the default handling still runs.
        codeInput.value.setOnEditorActionListener { _, actionId, _ -> if (actionId == EditorInfo.IME_ACTION_DONE) {
            onUnlockClick()
            true
        } else false }

        findViewById<View>(2131362159).setOnClickListener { onResendClick() }
        findViewById<View>(2131362160).setOnClickListener { onUnlockClick() }

        presenter.value.showClient(client)
    }

    private fun onUnlockClick() {
        MibevelUtils.hideKeyboard(context, toolbar)

        // The non-empty check is passed to validate together with an error message resource, and
        // the code is sent to the presenter only when validate reports it valid.
        val codeValid = codeInput.value.validate(
            validator = { it.isNotEmpty() },
            true,
            errorMessage = 2131887640
        )

        if (codeValid) {
            presenter.value.showMessage(codeInput.value.text.toString())
        }
    }

    private fun onResendClick() {
        presenter.value.clearForm()
    }

    override fun showTitle(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun finishView() {
        // RESULT_OK tells the calling screen that the client was unlocked; a plain back press
        // leaves the default result.
        setResult(RESULT_OK)
        finish()
    }

    /**
     * JvmStatic exposes these as static methods for Java callers, so they reach the same private
     * handlers as the listeners set in onCreate.
     */
    companion object {
        @JvmStatic
        fun onUnlockButtonClick(activity: BlockedClientActivity) = activity.onUnlockClick()
        @JvmStatic
        fun onEditorAction(activity: BlockedClientActivity?, actionId: Int): Boolean = if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity!!.onUnlockClick()
            true
        } else false
        @JvmStatic
        fun onResendClick(activity: BlockedClientActivity) = activity.onResendClick()
    }
}
