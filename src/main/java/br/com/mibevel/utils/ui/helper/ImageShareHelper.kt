/*
 * Shares an image from a URL. shareImage shows a loading dialog and loads the image with Glide
 * into a ShareImageTarget, which saves the image and opens a share chooser under
 * activityRequestCode. onShareFinished then closes the dialog and deletes the saved file. The
 * activity must be both a LoadingView and an ErrorView, because the constructor assigns it to
 * each.
 */
package br.com.mibevel.utils.ui.helper

import android.app.Activity
import android.net.Uri
import android.os.Handler
import br.com.mibevel.album.presentation.detail.AlbumBaseDetailActivity
import com.bumptech.glide.Glide
import app.ui.activity.ErrorView
import app.ui.activity.LoadingView
import java.io.File

class ImageShareHelper(activity: AlbumBaseDetailActivity) {

    val activity: Activity = activity
    val loadingView: LoadingView = activity
    val errorHandler: ErrorView = activity
    var shareText = ""
    var chooserTitle: String = activity.getString(R.string.label_share_with)
    val activityRequestCode = 76
    private val imageSaver: BitmapUriSaver = BitmapUriSaver(activity)
    var sharedImageUri: Uri? = null

    fun shareImage(url: String) {
        loadingView.showLoadingDialog(null)

        // Loads and shares the image after a 100 ms delay
        Handler().postDelayed({
            imageSaver.apply {
                // A new target is set on each call, so a later share replaces the earlier one.
                setImageTarget(ShareImageTarget(this, this@ImageShareHelper))
                Glide.with(getContext())
                    .load(url)
                    .into(getImageTarget()!!)
            }
        }, 100)
    }

    fun onShareFinished(requestCode: Int): Boolean {
        if (requestCode == activityRequestCode) {
            loadingView.dismissLoadingDialog()

            sharedImageUri?.let {
                try {
                    File(it.path).delete()
                } catch (_: Exception) { }
            }

            return true
        }

        return false
    }
}
