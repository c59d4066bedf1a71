/*
 * Base fragment that forwards loading, error and toast calls to its host activity when that
 * activity implements the matching interface, and keeps its attached Context in a DeferredValue.
 * The holder is filled in onAttach after the superclass runs and emptied in onDetach before it, so
 * it holds a value only while the fragment is attached. Subclasses reach that context through
 * runOnAttach. Both lifecycle overrides are final, so subclasses cannot skip this bookkeeping.
 */
package br.com.mibevel.utils.ui

import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import br.com.mibevel.provider.model.MibevelError
import app.util.DeferredValue
import app.ui.activity.ErrorView
import app.ui.activity.LoadingView
import app.ui.activity.ToastView

/**
 * Calls go to the host activity. While the fragment is detached the activity is null, and calls
 * are dropped without a log, unlike MibevelBaseDialog.
 */
abstract class MibevelBaseFragment : Fragment(), LoadingView, ErrorView, ToastView {

    private val contextHolder = DeferredValue<Context>()

    /**
     * Hands the action to the holder's whenAvailable; what happens when no context is set yet is
     * decided by DeferredValue.
     */
    protected fun runOnAttach(action: (context: Context) -> Unit) {
        contextHolder.whenAvailable(action)
    }

    final override fun dismissLoadingDialog() {
        // Read once into a local so the null check and the type check see the same activity.
        val activity = activity
        if(activity is LoadingView) {
            activity.dismissLoadingDialog()
        }
        else if (activity != null) {
            Log.e(this.javaClass.simpleName, "Activity (" + activity.javaClass.simpleName +") does not implement ${LoadingView::class.java}")
        }
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        contextHolder.value = context
    }

    final override fun onDetach() {
        contextHolder.value = null
        super.onDetach()
    }

    final override fun showError(error: MibevelError) {
        val activity = activity
        if(activity is ErrorView) {
            activity.showError(error)
        }
        else if (activity != null) {
            Log.e(this.javaClass.simpleName, "Activity (" + activity.javaClass.simpleName +") does not implement ${ErrorView::class.java}")
        }
    }

    final override fun showLoadingDialog(message: String?) {
        val activity = activity
        if(activity is LoadingView) {
            activity.showLoadingDialog(message)
        }
        else if (activity != null) {
            Log.e(this.javaClass.simpleName, "Activity (" + activity.javaClass.simpleName +") does not implement ${LoadingView::class.java}")
        }
    }

    final override fun showToast(errors: List<MibevelError>) {
        val activity = activity
        if(activity is ToastView) {
            activity.showToast(errors)
        }
        else if (activity != null) {
            Log.e(this.javaClass.simpleName, "Activity (" + activity.javaClass.simpleName + ") does not implement ${ToastView::class.java}")
        }
    }
}
