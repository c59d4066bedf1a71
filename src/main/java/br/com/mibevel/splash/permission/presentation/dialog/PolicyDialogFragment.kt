/*
 * Dialog with two buttons. Confirm asks for POST_NOTIFICATIONS on API 33+ through the Activity
 * Result API, or saves at once on older versions. The other button opens AccessTermsActivity with
 * the access-terms flag set. When the permission answer arrives, the dialog closes and
 * PermissionUserObject.savePermission stores the terms version and redirects, using the host
 * activity's intent. On view creation it also reads the collection returned by
 * AnalyticsHub.collectPermissions.
 */
package br.com.mibevel.splash.permission.presentation.dialog

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import analytics.AnalyticsHub
import br.com.mibevel.splash.permission.utils.PermissionUserObject
import br.com.mibevel.splash.terms.presentation.AccessTermsActivity
import br.com.mibevel.utils.ui.dialog.MibevelAlertDialogFragment

class PolicyDialogFragment : MibevelAlertDialogFragment() {
    companion object {
        /**
         * Same key string as PermissionActivity.TYPE_ACCESS_TERMS_SCREEN; it is put on the intent
         * that starts AccessTermsActivity.
         */
        const val TYPE_ACCESS_TERMS_SCREEN = "TYPE_ACCESS_TERMS_SCREEN"
        @JvmStatic
        fun confirmPolicyAccepted(fragment: PolicyDialogFragment, view: View?) = fragment.confirmPolicyAccepted(view!!)
    }

    private var hasExternalPermission = false
    /**
     * Registered in a property initializer, before the fragment is created, as the Activity Result
     * API requires. A later launch delivers the boolean grant to onPermissionResult.
     */
    private val requestPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { booleanValue ->
        onPermissionResult(booleanValue)
    }

    private fun confirmPolicyAccepted(view: View) {
        if (PermissionUserObject.requestNotificationIsMandatory()) {
            requestPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            // If the fragment is detached, activity is null and a null intent is passed on to the
            // redirect.
            PermissionUserObject.savePermission(requireContext(), activity?.intent)
        }
    }

    private fun openAccessTerms(view: View) {
        startActivity(Intent(view.context, AccessTermsActivity::class.java).apply {
            putExtra(TYPE_ACCESS_TERMS_SCREEN, true)
        })
    }

    private fun onPermissionResult(booleanValue: Boolean) {
        if (booleanValue) {
            // Both branches close the dialog and run the same save and redirect, so a denial does
            // not stop the flow.
            dialog?.dismiss()
            PermissionUserObject.savePermission(requireContext(), activity?.intent)
        } else {
            dialog?.dismiss()
            PermissionUserObject.savePermission(requireContext(), activity?.intent)
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog_confirm_permission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val confirmPermissionBtn: TextView = view.findViewById(R.id.policy_dialog_ok_button)
        val cancelPermissionBtn: TextView = view.findViewById(R.id.policy_dialog_cancel_button)
        // When this collection is not empty, hasExternalPermission is set and its strings are
        // copied into a HashSet, which drops duplicates.
        val collectedPermissions =  AnalyticsHub.collectPermissions()

        val libsPermission = HashSet<String>()

        // Texts are set here, so they replace whatever labels the layout gives these buttons.
        cancelPermissionBtn.text = getString(R.string.close)
        confirmPermissionBtn.text = getString(R.string.confirm_please)

        if(collectedPermissions.isNotEmpty()) {
            hasExternalPermission = true
            libsPermission.addAll(collectedPermissions)
        }
        // The button labelled "close" opens the access terms screen instead of dismissing the
        // dialog.
        cancelPermissionBtn.setOnClickListener { openAccessTerms(it) }

        confirmPermissionBtn.setOnClickListener { confirmPolicyAccepted(it) }

    }
}
