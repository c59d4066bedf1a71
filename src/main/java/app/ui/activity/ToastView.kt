package app.ui.activity

import br.com.mibevel.provider.model.MibevelError

/**
 * A screen that can show a list of messages (errors or notices) together.
 */
interface ToastView {
    fun showToast(errors: List<MibevelError>)
}
