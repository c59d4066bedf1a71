/*
 * Shows the permission screen and opens PolicyDialogFragment from its button; the dialog asks for
 * notification permission on Android 13 and later, then PermissionUserObject.savePermission stores
 * the terms version and redirects to the splash module. When the TYPE_ACCESS_TERMS_SCREEN extra is
 * true, the activity does not wait for the button: on API 33+ it makes its own request with
 * REQUEST_CODE, and on older versions it saves at once. Its own results lead to the same save and
 * redirect. Results with any other code go to the attached fragments.
 */
package br.com.mibevel.splash.permission.presentation

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import br.com.mibevel.splash.permission.presentation.dialog.PolicyDialogFragment
import br.com.mibevel.splash.permission.utils.PermissionUserObject
import br.com.mibevel.utils.ui.MibevelBaseActivity
import br.com.mibevel.utils.ui.helper.LocaleHelper
import ui.show

class PermissionActivity : MibevelBaseActivity() {

    /**
     * Resolved lazily on first use, so it must not be read before setContentView runs in onCreate.
     */
    private val confirmPermissionBtn: Button by lazy {
        findViewById(R.id.confirm_permission)
    }

    /**
     * Made visible in onCreate only on API 33 and later; otherwise it keeps the visibility set in
     * the layout.
     */
    private val notificationPermission: ConstraintLayout by lazy {
        findViewById(R.id.notification_permission)
    }

    private fun showPolicyDialog(view: View) {
        PolicyDialogFragment().apply {
            show(supportFragmentManager, "")
        }
    }

    companion object {
        /**
         * Static bridge to the private showPolicyDialog. A null view throws NullPointerException
         * at the !! before the dialog is created.
         */
        @JvmStatic
        fun showPolicyDialog(activity: PermissionActivity, view: View?) = activity.showPolicyDialog(view!!)
        /**
         * Marks this activity's own notification request, so onRequestPermissionsResult can tell
         * its answer from other requests.
         */
        private const val REQUEST_CODE = 50
        const val TYPE_ACCESS_TERMS_SCREEN = "TYPE_ACCESS_TERMS_SCREEN"
    }


    /**
     * Passes the result on to every fragment currently attached. It always sends REQUEST_CODE, not
     * the code that arrived.
     */
    private fun verifyHasFragments(
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        val fragments = supportFragmentManager.fragments
        fragments.forEach { it.onRequestPermissionsResult(REQUEST_CODE, permissions, grantResults) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so the layout is inflated after the store locale has been
        // applied.
        LocaleHelper.applyStoreLocale(context)
        setContentView(R.layout.activity_permission)

        // The extra defaults to false when absent, so a normal launch waits for the confirm
        // button.
        if (intent.getBooleanExtra(TYPE_ACCESS_TERMS_SCREEN, false)) {
            if (PermissionUserObject.requestNotificationIsMandatory()) {
                requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_CODE)
            } else {
                PermissionUserObject.savePermission(this, intent)
            }

        }
        if (PermissionUserObject.requestNotificationIsMandatory()) {
            notificationPermission.show()
        }

        confirmPermissionBtn.setOnClickListener { showPolicyDialog(it) }

    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Granted or not, the terms version is saved and the app redirects. An empty grantResults,
        // as when the request is interrupted, counts as not granted.
        if (requestCode == REQUEST_CODE) {
            val isNotificationGranted: Boolean =
                if (grantResults.isNotEmpty()) {
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
                } else {
                    false
                }
            PermissionUserObject.savePermission(context, intent)
        } else {
            verifyHasFragments(permissions,grantResults)
        }
    }
}
