/*
 * Callable that shares the image at its stored URL through ImageShareHelper.
 */
package br.com.mibevel.utils.ui.helper

internal class DownloadPermissionAction(
    private val owner: ImageShareHelper,
    private val url: String
) : () -> Unit {

    override fun invoke() {
        owner.shareImage(url)
    }
}
