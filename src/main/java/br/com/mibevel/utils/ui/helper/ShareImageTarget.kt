/*
 * Glide target that receives the loaded image, saves it through BitmapUriSaver, and opens a
 * chooser for an ACTION_SEND intent carrying the share text and the PNG's URI. If the save or the
 * load fails, it closes the loading dialog and shows an error.
 */
package br.com.mibevel.utils.ui.helper

import android.content.Intent
import android.graphics.drawable.Drawable
import br.com.mibevel.provider.model.MibevelError
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class ShareImageTarget(private val saver: BitmapUriSaver, private val shareHelper: ImageShareHelper) : SimpleTarget<Drawable>() {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val bitmapUri = saver.saveDrawableToUri(resource)

        if (bitmapUri != null) {
            // The URI is kept on the helper so onShareFinished can delete the file when the
            // chooser returns.
            shareHelper.sharedImageUri = bitmapUri

            // Show share intent
            Intent(Intent.ACTION_SEND).apply {
                putExtra(Intent.EXTRA_TEXT, shareHelper.shareText)
                putExtra(Intent.EXTRA_STREAM, bitmapUri)
                type = "image/png"
                // Grants the receiving app read access to the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }.run {
                shareHelper.activity.startActivityForResult(
                    Intent.createChooser(this, shareHelper.chooserTitle),
                    shareHelper.activityRequestCode
                )
            }
        } else {
            shareHelper.loadingView.dismissLoadingDialog()
            shareHelper.errorHandler.showError(MibevelError(-4))
        }
    }

    override fun onLoadFailed(drawable: Drawable?) {
        shareHelper.loadingView.dismissLoadingDialog()
        shareHelper.errorHandler.showError(MibevelError(-4))
    }
}
