/*
 * Routes an IME editor action to one of three handlers, picked by kind, and casts target to that
 * handler's type.
 */
package app.ui

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import br.com.mibevel.checkout.presentation.profile.CheckoutProfileEcuadorFragment
import br.com.mibevel.client.presentation.block.BlockedClientActivity

class DispatchingEditorActionListener(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : TextView.OnEditorActionListener {
    /**
     * Kind 0 passes the field text to a function, but only on IME_ACTION_DONE. Kinds 0 and 1
     * return false so the default action still runs, and any other kind returns the activity's own
     * answer.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean = when (kind) {
        0 -> (target as (String) -> Unit).let { doOnCouponAdded ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                doOnCouponAdded(v.text.toString())
            }

            false
        }
        1 -> {
            CheckoutProfileEcuadorFragment.onEmailEditorAction(target as CheckoutProfileEcuadorFragment, actionId)
            false
        }
        else -> BlockedClientActivity.onEditorAction((target) as BlockedClientActivity?, actionId)
    }
}
