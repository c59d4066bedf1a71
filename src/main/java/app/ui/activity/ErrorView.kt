package app.ui.activity

import br.com.mibevel.provider.model.MibevelError

/**
 * A screen that can report one error to the user.
 */
interface ErrorView {
    fun showError(error: MibevelError)
}
