package br.com.mibevel.utils.ui.helper

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import br.com.mibevel.utils.ui.MibevelBaseActivity
import java.io.File

/**
 * Coordinates image/camera selection and result handling for an [MibevelBaseActivity].
 */
class ImagePicker(activity: MibevelBaseActivity) {

    /**
     * Results are routed by these codes, so they must not clash with other request codes the
     * activity uses.
     */
    companion object {
        private const val DEFAULT_IMAGE_PICK_REQUEST_CODE = 3374
        private const val DEFAULT_PERMISSION_REQUEST_CODE = 5712
    }

    /* properties */
    private val activity: Activity = activity
    private var rationaleShown = true
    private var imagePickRequestCode = DEFAULT_IMAGE_PICK_REQUEST_CODE
    private var permissionRequestCode = DEFAULT_PERMISSION_REQUEST_CODE
    private var cameraEnabled = true
    private var dialogTitle = activity.getString(2131887382)
    private var useSimpleTitle = false
    private var onImagePickResult: (List<File>) -> Unit = {}
    private var onPermissionError: () -> Unit = {}

    /**
     * Handles the activity result and invokes the imagePickResult.
     *
     * Must be called on the onActivityResult method of the activity.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean {
        // Other request codes belong to other callers; returning false lets the activity keep
        // dispatching them.
        if (requestCode != imagePickRequestCode) return false

        // A cancelled pick or a missing intent is still consumed (returns true) but never calls
        // onImagePickResult.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            val result = intent.getParcelableArrayListExtra<w3.b_2>("selectedImages")
            onImagePickResult(result.map { File(it.a()) })
        }

        return true
    }

    /**
     * Handles the request permission result.
     *
     * Takes charge to give the corresponding feedback to the user.
     *
     * Must be called on the onRequestPermissionsResult method call of the activity.
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ): Boolean {
        if (requestCode != permissionRequestCode) return false

        // With the camera disabled its permission is not required, so it counts as granted.
        val hasCameraPermission = !cameraEnabled ||
            ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        val hasReadPermission =
            ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        val hasWritePermission =
            ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

        // Permissions are read again from the system, not from grantResults, so all required ones
        // must be granted now for the picker to open.
        when {
            !hasCameraPermission || !hasReadPermission || !hasWritePermission -> {
                onPermissionError()
            }
            // rationaleShown starts true, so this branch runs only after markRationaleShown and
            // only while the camera is enabled.
            !rationaleShown && cameraEnabled -> {
                with(r3.b_2()) {
                    b(activity, imagePickRequestCode)
                }
            }
            else -> {
                with(p3.b_2.a_2(activity)) {
                    f(cameraEnabled)
                    h(dialogTitle)
                    c(LocaleHelper.getCountryLocale().displayLanguage)
                    if (useSimpleTitle) {
                        e()
                        d()
                    } else {
                        g()
                    }

                    // This is the request code that onActivityResult accepts.
                    i(imagePickRequestCode)
                }
            }
        }

        return true
    }

    /**
     * Asks the storage permissions, and the camera's while it is enabled, under the code that
     * [onRequestPermissionsResult] takes: the picker opens from there.
     */
    fun requestPermissions() {
        val permissions = listOfNotNull(Manifest.permission.CAMERA.takeIf { cameraEnabled },
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), permissionRequestCode)
    }

    /**
     * Marks the camera as not enabled.
     */
    fun disableCamera() {
        // Also removes the camera permission requirement and is passed on through f().
        cameraEnabled = false
    }

    /**
     * Clears the [rationaleShown] flag.
     */
    fun markRationaleShown() {
        // Setting the flag to false is what enables the second branch in
        // onRequestPermissionsResult.
        rationaleShown = false
    }

    /**
     * Changes the default dialog title text and behaviour.
     */
    fun useAlternateTitle() {
        useSimpleTitle = true
        dialogTitle = activity.getString(2131887382)
    }

    /**
     * Sets the callback to be invoked when user choose a image from the gallery or
     * a photo from the phone camera.
     */
    fun setOnImagePickResult(resultListener: (List<File>) -> Unit) {
        this.onImagePickResult = resultListener
    }
}
