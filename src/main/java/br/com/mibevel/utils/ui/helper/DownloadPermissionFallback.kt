/*
 * Callable that only dismisses the owner's loading dialog when invoked.
 */
package br.com.mibevel.utils.ui.helper

internal class DownloadPermissionFallback(private val owner: ImageShareHelper) : () -> Unit {

    override fun invoke() {
        owner.loadingView.dismissLoadingDialog()
    }
}
