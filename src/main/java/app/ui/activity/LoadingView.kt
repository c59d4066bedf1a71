package app.ui.activity

/**
 * A screen that can show a blocking loading dialog. MibevelBaseActivity implements it; fragments
 * and dialogs forward to their activity.
 */
interface LoadingView {
    fun showLoadingDialog(message: String?)

    fun dismissLoadingDialog()
}
