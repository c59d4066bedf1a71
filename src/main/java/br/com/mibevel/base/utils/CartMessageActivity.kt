/*
 * Base activity that, on each resume, posts consumeCartMessages to the toolbar's queue, if there
 * is a toolbar, unless a subclass sets preventAutomaticCartMessagesConsume.
 */
package br.com.mibevel.base.utils

import app.cart.CartMessagesPresenter
import br.com.mibevel.utils.ui.MibevelBaseActivity

abstract class CartMessageActivity : MibevelBaseActivity() {

    protected var preventAutomaticCartMessagesConsume = false

    protected open fun consumeCartMessages() {
        CartMessagesPresenter(this, null)
    }

    override fun onResume() {
        super.onResume()
        if (!preventAutomaticCartMessagesConsume)
            toolbar?.post { consumeCartMessages() }
    }
}
